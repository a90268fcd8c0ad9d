package com.welnevia.cloud.channel;

/**
 * Stand-in for the Tencent cloud-game channel (over com.tencent.wdminisdk.WDDataChannel, not here);
 * see StandInCloudChannel.
 */
public class TencentCloudChannel extends StandInCloudChannel {
}
