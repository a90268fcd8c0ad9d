package com.welnevia.cloud.channel;

/**
 * Stand-in for the Qianka cloud-game channel (over com.kapai.cmclib.MsgManager, not here); see
 * StandInCloudChannel.
 */
public class QiankaCloudChannel extends StandInCloudChannel {
}
