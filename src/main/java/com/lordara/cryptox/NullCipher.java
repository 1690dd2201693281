/*
 * Provides a cipher that performs no transformation, so its output bytes equal its input bytes.
 * NullCipher passes the shared static PassThroughCipherSpi, a null provider and an empty
 * transformation to the Cipher constructor, so all its work runs through that SPI. Both nested SPI
 * classes copy input unchanged, either into a new array or into a caller's buffer. They accept and
 * ignore init, mode and padding calls, report a block size of 1 and an output size equal to the
 * input length, and return null for the IV and parameters.
 */
package com.lordara.cryptox;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class NullCipher extends Cipher {
	/**
	 * Static and public, so every NullCipher instance shares this one SPI object, and reassigning
	 * the field changes which SPI later instances are built with.
	 */
	public static PassThroughCipherSpi cipherSpi = new PassThroughCipherSpi();
	public static Provider provider = null;
	public static String transformation = "";
	public NullCipher() {
		super(cipherSpi, provider, transformation);
	}

	public static class PassThroughCipherSpi extends CipherSpi
	{
		// _engineDoFinal(byte[], int, int, byte[], int)
		@Override
		public int _engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
		{
			int ret = 0;

			// A null input writes nothing and returns 0, and the output buffer is not checked in
			// that case.
			if(input != null) {
				// Delegates to the buffer form of _engineUpdate, so the same length check applies:
				// with an output length of 8, an outputOffset of 4 and an inputLen of 5, 8 - 4 = 4
				// < 5, and ShortBufferException is thrown before any byte is copied.
				ret = _engineUpdate(input, inputOffset, inputLen, output, outputOffset);
			}

			return ret;
		}

		// _engineInit(int, Key, AlgorithmParameters, SecureRandom)
		@Override
		public void _engineInit(int op, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
		{
		}

		// _engineUpdate(byte[], int, int, byte[], int)
		@Override
		public int _engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException
		{
			// 버퍼 길이가 부족하면 예외를 발생한다.
			if (output.length - outputOffset < inputLen)
				throw new ShortBufferException(errorMessage);

			// 입력 데이타를 출력 버퍼에 복사한다.
			System.arraycopy(input, inputOffset, output, outputOffset, inputLen);

			// 입력 데이타의 길이를 반환한다.
			return inputLen;
		}

		/**
		 * Computed once when the class loads by running decode over the stored string, and used as
		 * the message of the ShortBufferException thrown by the buffer form of _engineUpdate.
		 */
		public static final String errorMessage = decode("");

		// 난독화된 문자열을 복원한다.
		private static String decode(String s)
		{
			char[] chars = s.toCharArray();
			int length = chars.length;
			int index = 0;
			if (length <= 1 || length > index) {
				do {
					int pos = index;
					while (true) {
						char ch = chars[pos];
						int k = index % 5;
						// XORs each character with one of five constants chosen by its index
						// modulo 5, so the pattern of constants repeats every five characters.
						chars[pos] = (char) (ch ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 124 : 64 : 72 : 31 : 60));
						index++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
				} while (length > index);
			}
			return new String(chars).intern();
		}

		@Override
		public byte[] _engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException
		{
			// A null input returns null rather than an empty array; otherwise the result is a
			// fresh copy of the requested range.
			if(input != null)
				return _engineUpdate(input, inputOffset, inputLen);
			else	return null;
		}
		@Override
		public void _engineInit(int op, Key key, SecureRandom random) throws InvalidKeyException
		{
		}
		@Override
		public byte[] _engineUpdate(byte[] input, int inputOffset, int inputLen)
		{
            // A negative inputLen fails here with NegativeArraySizeException; an offset and length
            // that run past the end of the input make the following arraycopy throw
            // IndexOutOfBoundsException.
            byte[] buf = new byte[inputLen];
			System.arraycopy(input, inputOffset, buf, 0, inputLen);
			return buf;
		}
		@Override
		public void _engineInit(int op, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
		{
		}
		@Override
		public int _engineGetBlockSize()
		{
			// PassThrough 알고리즘이므로 당연히 블럭길이가 1이다.
			return 1;
		}
		@Override
		public byte[] _engineGetIV() { return null; }
				/**
				 * Matches the pass-through behaviour, where n input bytes yield exactly n output
				 * bytes, so callers can size their buffers with this value.
				 */
				@Override
				public int _engineGetOutputSize(int inputLen) { return inputLen; }
		@Override
		public AlgorithmParameters _engineGetParameters() { return null; }
		/**
		 * Mode and padding names are accepted without any check and have no effect on the copy.
		 */
		@Override
		public void _engineSetMode(String mode) throws NoSuchAlgorithmException {}
		@Override
		public void _engineSetPadding(String padding) throws NoSuchPaddingException {}

	}
	/**
	 * Has the same pass-through behaviour as PassThroughCipherSpi, but its short-buffer exception
	 * carries a fixed literal message instead of the decoded one.
	 */
	public static class NullCipherSpi extends CipherSpi
	{
		@Override
		public void _engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
		{

		}

		@Override
		public void _engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
		{

		}

		@Override
		public void _engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
		{

		}

		@Override
		public void _engineSetMode(String mode) throws NoSuchAlgorithmException
		{

		}

		@Override
		public void _engineSetPadding(String padding) throws NoSuchPaddingException
		{

		}

		@Override
		public int _engineGetBlockSize()
		{
			return 1;
		}

		@Override
		public int _engineGetOutputSize(int inputLen)
		{
			return inputLen;
		}

		@Override
		public byte[] _engineGetIV()
		{
			return null;
		}

		@Override
		public AlgorithmParameters _engineGetParameters()
		{
			return null;
		}

		@Override
		public byte[] _engineUpdate(byte[] input, int inputOffset, int inputLen)
		{
            byte[] buf = new byte[inputLen];
			System.arraycopy(input, inputOffset, buf, 0, inputLen);
			return buf;
		}

		@Override
		public int _engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException
		{
			// Rejects the call when fewer than inputLen slots remain after outputOffset; a null
			// output throws NullPointerException here before the comparison can run.
			if(output.length-outputOffset < inputLen){
				throw new ShortBufferException("output buffer too short.");
			}
			System.arraycopy(input, inputOffset, output, outputOffset, inputLen);

			return inputLen;
		}

		@Override
		public byte[] _engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException
		{
			if(input != null)
				return _engineUpdate(input, inputOffset, inputLen);
			else	return null;
		}

		@Override
		public int _engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
		{
			int ret = 0;

			if(input != null) {
				ret = _engineUpdate(input, inputOffset, inputLen, output, outputOffset);
			}

			return ret;
		}

	}
}
