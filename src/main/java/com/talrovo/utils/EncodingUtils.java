package com.talrovo.utils;

/**
 * Encodes bytes as hex text and back.
 */
public class EncodingUtils
{
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/*
	 * Two lower-case hex digits per byte, high nibble first.
	 */
	public static String encodeAsHex(byte[] bytes)
	{
		// The output is twice the input length, so an empty array gives an empty string.
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// The mask drops the sign bits that the shift copies in. For the byte -1 (0xff), >> 4
			// gives -1, and masking gives 15, so 'f'.
			chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
			chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(chars);
	}

	/*
	 * Reads either case; an odd length or a character that is not a hex digit is refused.
	 */
	public static byte[] decodeHex(String hex)
	{
		if (hex.length() % 2 != 0)
		{
			throw new IllegalArgumentException("Hex string has an odd length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
			{
				throw new IllegalArgumentException("Not a hex digit at " + (2 * i));
			}
			// For example, "7f" gives (7 << 4) | 15 = 127, and "ff" gives 255, which the cast
			// stores as -1.
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
