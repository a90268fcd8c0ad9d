package com.selteto.common.model;

/**
 * An order the cloud-game host passes along.
 */
public class OrderInfo {
}
