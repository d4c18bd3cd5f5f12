package com.talrovo.utils;

public class FletchersChecksum
{
	/*
	 * Method to generate the fletch checksum
	 * 
	 * @param - message
	 * @return - fletch1 and fletch2 in a byte array
	 */

	private static final int SUM0_STARTING_VALUE = 12;
	private static final int SUM1_STARTING_VALUE = -56;

	/**
	 * Null input gives null. Otherwise the result is always two bytes, each narrowed from an int.
	 */
	public static byte[] checksum(byte[] message) {
		if (message == null) {
			return null;
		}

		int sum0 = SUM0_STARTING_VALUE;
		int sum1 = SUM1_STARTING_VALUE;
		// Bytes are summed from last to first. Changing that order or the starting values changes
		// every result.
		for (int i = message.length - 1; i >= 0; i--) {
			sum0 = (sum0+message[i])%255;
			sum1 = (sum1+sum0)%255;
		}

		int fletch1 = 255-(sum0+sum1)%255;
		int fletch2 = 255-(fletch1+sum0)%255;
		byte[] checksum = new byte[2];
		checksum[0] = (byte)fletch1;
		checksum[1] = (byte)fletch2;
		return checksum;
	}
}
