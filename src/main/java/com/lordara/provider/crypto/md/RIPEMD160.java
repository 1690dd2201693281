package com.lordara.provider.crypto.md;

import java.security.MessageDigest;

public class RIPEMD160
  extends MessageDigest {
	public static int blockSize = 64;
	public int[] state;
	public byte[] buffer;
	public int bufferLength;
	public int byteCount;

	public RIPEMD160() {
		super(algorithmName);
		buffer = new byte[blockSize];
		bufferLength = 0;
		byteCount = 0;
		state = new int[5];
        state[0] = 1732584193;
		state[1] = -271733879;
		state[2] = -1732584194;
		state[3] = 271733878;
		state[4] = -1009589776;
	}

	@Override
    public void engineReset() {
		resetState();
	}

	@Override
    public void engineUpdate(byte b) {
		byte[] tmplbyte = new byte[1];
		tmplbyte[0] = b;
		engineUpdate(tmplbyte, 0, 1);
	}

	@Override
    public void engineUpdate(byte[] input, int offset, int length) {
		int max = 0;
		int remainlength = length;
		do {
		  int diff = blockSize - bufferLength;
		  if(diff > remainlength) break;
		  System.arraycopy(input, max + offset, buffer, bufferLength, diff);
		  processBlock(state, toIntArray(buffer, 0, blockSize));
		  remainlength -= diff;
		  bufferLength = 0;
		  max += diff;
		} while(true);
		System.arraycopy(input, max + offset, buffer, bufferLength, remainlength);
		bufferLength += remainlength;
		byteCount += length;
	}

	@Override
    public byte[] engineDigest() {
		byte[] tmpbyte = null;
		int padlen = byteCount & 63;
		padlen = 56 - padlen;
		if(padlen <= 0) padlen += 64;
		buffer[bufferLength] = -128;
		int dif = 1;
		if(bufferLength + padlen > blockSize) {
		  int m1 = blockSize - bufferLength;
		  for(int k1 = 1; k1 < m1; k1++)
			buffer[bufferLength + k1] = 0;
		  processBlock(state, toIntArray(buffer, 0, blockSize));
		  bufferLength = -m1;
		  dif = m1;
		}
		for(int l1 = dif; l1 < padlen; l1++)
		  buffer[bufferLength + l1] = 0;
		bufferLength += padlen;
		long l2 = (byteCount & 0xFFFFFFFFL) * 8;
		for(int n1 = 0; n1 < 8; n1++)
		  buffer[bufferLength + n1] = (byte)(int)(l2 >>> n1 * 8 & 255L);
		processBlock(state, toIntArray(buffer, 0, blockSize));
		tmpbyte = toBytes(state);
		resetState();
		return tmpbyte;
	}

	private void resetState() {
		bufferLength = 0;
		byteCount = 0;
		state[0] = 1732584193;
		state[1] = -271733879;
		state[2] = -1732584194;
		state[3] = 271733878;
		state[4] = -1009589776;
	}

    public static void xorRound(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] ^ words[c] ^ words[d]) + data[index];
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

	public static void chooseRound(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
		int wordA = words[a];
		int wordB = words[b];
		int wordC = words[c];
		int wordD = words[d];
		int sum = wordA + (wordB & wordC | ~wordB & wordD) + data[index] + 1518500249;
		words[a] = sum << shift | sum >>> 32 - shift;
		words[a] = words[a] + words[e];
		words[c] = wordC << 10 | wordC >>> 22;
	}

	// Runs the left and right lines over one block and folds both into the state.
	public static void processBlock(int[] state, int[] data) {
		int temp1 = 0;
		int temp2 = 0;
		int si = 0;
		int sii = 1;
		int siii = 2;
		int siv = 3;
		int sv = 4;
		int[] state1 = new int[5];
		int[] state2 = new int[5];
		System.arraycopy(state, 0, state1, 0, 5);
		System.arraycopy(state, 0, state2, 0, 5);
		xorRound(state1, data,  si, sii, siii, siv, sv,  0, 11);
		xorRound(state1, data,  sv,  si, sii, siii, siv,  1, 14);
		xorRound(state1, data, siv,  sv,  si, sii, siii,  2, 15);
		xorRound(state1, data, siii, siv, sv,  si, sii,  3, 12);
		xorRound(state1, data, sii, siii, siv, sv,  si,  4, 5);
		xorRound(state1, data,  si, sii, siii, siv, sv, 5, 8);
		xorRound(state1, data,  sv,  si, sii, siii, siv, 6, 7);
		xorRound(state1, data, siv,  sv,  si, sii, siii, 7, 9);
		xorRound(state1, data, siii, siv, sv,  si, sii, 8, 11);
		xorRound(state1, data, sii, siii, siv, sv,  si, 9, 13);
		xorRound(state1, data,  si, sii, siii, siv, sv, 10, 14);
		xorRound(state1, data,  sv,  si, sii, siii, siv, 11, 15);
		xorRound(state1, data, siv,  sv,  si, sii, siii, 12, 6);
		xorRound(state1, data, siii, siv, sv,  si, sii, 13, 7);
		xorRound(state1, data, sii, siii, siv, sv,  si, 14, 9);
		xorRound(state1, data,  si, sii, siii, siv, sv, 15, 8);

		chooseRound(state1, data, sv, si, sii, siii, siv, 7, 7);
		chooseRound(state1, data, siv,  sv,  si, sii, siii, 4, 6);
		chooseRound(state1, data, siii, siv, sv,  si, sii, 13, 8);
		chooseRound(state1, data, sii, siii, siv, sv,  si, 1, 13);
		chooseRound(state1, data,  si, sii, siii, siv, sv, 10, 11);
		chooseRound(state1, data,  sv,  si, sii, siii, siv, 6, 9);
		chooseRound(state1, data, siv,  sv,  si, sii, siii, 15, 7);
		chooseRound(state1, data, siii, siv, sv,  si, sii, 3, 15);
		chooseRound(state1, data, sii, siii, siv, sv,  si, 12, 7);
		chooseRound(state1, data,  si, sii, siii, siv, sv, 0, 12);
		chooseRound(state1, data,  sv,  si, sii, siii, siv, 9, 15);
		chooseRound(state1, data, siv,  sv,  si, sii, siii, 5, 9);
		chooseRound(state1, data, siii, siv, sv,  si, sii, 2, 11);
		chooseRound(state1, data, sii, siii, siv, sv,  si, 14, 7);
		chooseRound(state1, data,  si, sii, siii, siv, sv, 11, 13);
		chooseRound(state1, data,  sv,  si, sii, siii, siv, 8, 12);

		orXorRound (state1, data, siv, sv, si, sii, siii, 3, 11);
		orXorRound (state1, data, siii, siv, sv, si, sii, 10, 13);
		orXorRound (state1, data, sii, siii, siv, sv, si, 14, 6);
		orXorRound (state1, data, si, sii, siii, siv, sv, 4, 7);
		orXorRound (state1, data, sv, si, sii, siii, siv, 9, 14);
		orXorRound (state1, data, siv, sv, si, sii, siii, 15, 9);
		orXorRound (state1, data, siii, siv, sv, si, sii, 8, 13);
		orXorRound (state1, data, sii, siii, siv, sv, si, 1, 15);
		orXorRound (state1, data, si, sii, siii, siv, sv, 2, 14);
		orXorRound (state1, data, sv, si, sii, siii, siv, 7, 8);
		orXorRound (state1, data, siv, sv, si, sii, siii, 0, 13);
		orXorRound (state1, data, siii, siv, sv, si, sii, 6, 6);
		orXorRound (state1, data, sii, siii, siv, sv, si, 13, 5);
		orXorRound (state1, data, si, sii, siii, siv, sv, 11, 12);
		orXorRound (state1, data, sv, si, sii, siii, siv, 5, 7);
		orXorRound (state1, data, siv, sv, si, sii, siii, 12, 5);

		majorityRound (state1, data, siii, siv, sv, si, sii, 1, 11);
		majorityRound (state1, data, sii, siii, siv, sv, si, 9, 12);
		majorityRound (state1, data, si, sii, siii, siv, sv, 11, 14);
		majorityRound (state1, data, sv, si, sii, siii, siv, 10, 15);
		majorityRound (state1, data, siv, sv, si, sii, siii, 0, 14);
		majorityRound (state1, data, siii, siv, sv, si, sii, 8, 15);
		majorityRound (state1, data, sii, siii, siv, sv, si, 12, 9);
		majorityRound (state1, data, si, sii, siii, siv, sv, 4, 8);
		majorityRound (state1, data, sv, si, sii, siii, siv, 13, 9);
		majorityRound (state1, data, siv, sv, si, sii, siii, 3, 14);
		majorityRound (state1, data, siii, siv, sv, si, sii, 7, 5);
		majorityRound (state1, data, sii, siii, siv, sv, si, 15, 6);
		majorityRound (state1, data, si, sii, siii, siv, sv, 14, 8);
		majorityRound (state1, data, sv, si, sii, siii, siv, 5, 6);
		majorityRound (state1, data, siv, sv, si, sii, siii, 6, 5);
		majorityRound (state1, data, siii, siv, sv, si, sii, 2, 12);

		orXorNotRound (state1, data, sii, siii, siv, sv, si, 4, 9);
		orXorNotRound (state1, data, si, sii, siii, siv, sv, 0, 15);
		orXorNotRound (state1, data, sv, si, sii, siii, siv, 5, 5);
		orXorNotRound (state1, data, siv, sv, si, sii, siii, 9, 11);
		orXorNotRound (state1, data, siii, siv, sv, si, sii, 7, 6);
		orXorNotRound (state1, data, sii, siii, siv, sv, si, 12, 8);
		orXorNotRound (state1, data, si, sii, siii, siv, sv, 2, 13);
		orXorNotRound (state1, data, sv, si, sii, siii, siv, 10, 12);
		orXorNotRound (state1, data, siv, sv, si, sii, siii, 14, 5);
		orXorNotRound (state1, data, siii, siv, sv, si, sii, 1, 12);
		orXorNotRound (state1, data, sii, siii, siv, sv, si, 3, 13);
		orXorNotRound (state1, data, si, sii, siii, siv, sv, 8, 14);
		orXorNotRound (state1, data, sv, si, sii, siii, siv, 11, 11);
		orXorNotRound (state1, data, siv, sv, si, sii, siii, 6, 8);
		orXorNotRound (state1, data, siii, siv, sv, si, sii, 15, 5);
		orXorNotRound (state1, data, sii, siii, siv, sv, si, 13, 6);
		orXorNotRoundRight (state2, data, si, sii, siii, siv, sv, 5, 8);
		orXorNotRoundRight (state2, data, sv, si, sii, siii, siv, 14, 9);
		orXorNotRoundRight (state2, data, siv, sv, si, sii, siii, 7, 9);
		orXorNotRoundRight (state2, data, siii, siv, sv, si, sii, 0, 11);
		orXorNotRoundRight (state2, data, sii, siii, siv, sv, si, 9, 13);
		orXorNotRoundRight (state2, data, si, sii, siii, siv, sv, 2, 15);
		orXorNotRoundRight (state2, data, sv, si, sii, siii, siv, 11, 15);
		orXorNotRoundRight (state2, data, siv, sv, si, sii, siii, 4, 5);
		orXorNotRoundRight (state2, data, siii, siv, sv, si, sii, 13, 7);
		orXorNotRoundRight (state2, data, sii, siii, siv, sv, si, 6, 7);
		orXorNotRoundRight (state2, data, si, sii, siii, siv, sv, 15, 8);
		orXorNotRoundRight (state2, data, sv, si, sii, siii, siv, 8, 11);
		orXorNotRoundRight (state2, data, siv, sv, si, sii, siii, 1, 14);
		orXorNotRoundRight (state2, data, siii, siv, sv, si, sii, 10, 14);
		orXorNotRoundRight (state2, data, sii, siii, siv, sv, si, 3, 12);
		orXorNotRoundRight (state2, data, si, sii, siii, siv, sv, 12, 6);

		majorityRoundRight (state2, data, sv, si, sii, siii, siv, 6, 9);
		majorityRoundRight (state2, data, siv, sv, si, sii, siii, 11, 13);
		majorityRoundRight (state2, data, siii, siv, sv, si, sii, 3, 15);
		majorityRoundRight (state2, data, sii, siii, siv, sv, si, 7, 7);
		majorityRoundRight (state2, data, si, sii, siii, siv, sv, 0, 12);
		majorityRoundRight (state2, data, sv, si, sii, siii, siv, 13, 8);
		majorityRoundRight (state2, data, siv, sv, si, sii, siii, 5, 9);
		majorityRoundRight (state2, data, siii, siv, sv, si, sii, 10, 11);
		majorityRoundRight (state2, data, sii, siii, siv, sv, si, 14, 7);
		majorityRoundRight (state2, data, si, sii, siii, siv, sv, 15, 7);
		majorityRoundRight (state2, data, sv, si, sii, siii, siv, 8, 12);
		majorityRoundRight (state2, data, siv, sv, si, sii, siii, 12, 7);
		majorityRoundRight (state2, data, siii, siv, sv, si, sii, 4, 6);
		majorityRoundRight (state2, data, sii, siii, siv, sv, si, 9, 15);
		majorityRoundRight (state2, data, si, sii, siii, siv, sv, 1, 13);
		majorityRoundRight (state2, data, sv, si, sii, siii, siv, 2, 11);

		orXorRoundRight (state2, data, siv, sv, si, sii, siii, 15, 9);
		orXorRoundRight (state2, data, siii, siv, sv, si, sii, 5, 7);
		orXorRoundRight (state2, data, sii, siii, siv, sv, si, 1, 15);
		orXorRoundRight (state2, data, si, sii, siii, siv, sv, 3, 11);
		orXorRoundRight (state2, data, sv, si, sii, siii, siv, 7, 8);
		orXorRoundRight (state2, data, siv, sv, si, sii, siii, 14, 6);
		orXorRoundRight (state2, data, siii, siv, sv, si, sii, 6, 6);
		orXorRoundRight (state2, data, sii, siii, siv, sv, si, 9, 14);
		orXorRoundRight (state2, data, si, sii, siii, siv, sv, 11, 12);
		orXorRoundRight (state2, data, sv, si, sii, siii, siv, 8, 13);
		orXorRoundRight (state2, data, siv, sv, si, sii, siii, 12, 5);
		orXorRoundRight (state2, data, siii, siv, sv, si, sii, 2, 14);
		orXorRoundRight (state2, data, sii, siii, siv, sv, si, 10, 13);
		orXorRoundRight (state2, data, si, sii, siii, siv, sv, 0, 13);
		orXorRoundRight (state2, data, sv, si, sii, siii, siv, 4, 7);
		orXorRoundRight (state2, data, siv, sv, si, sii, siii, 13, 5);

		chooseRoundRight (state2, data, siii, siv, sv, si, sii, 8, 15);
		chooseRoundRight (state2, data, sii, siii, siv, sv, si, 6, 5);
		chooseRoundRight (state2, data, si, sii, siii, siv, sv, 4, 8);
		chooseRoundRight (state2, data, sv, si, sii, siii, siv, 1, 11);
		chooseRoundRight (state2, data, siv, sv, si, sii, siii, 3, 14);
		chooseRoundRight (state2, data, siii, siv, sv, si, sii, 11, 14);
		chooseRoundRight (state2, data, sii, siii, siv, sv, si, 15, 6);
		chooseRoundRight (state2, data, si, sii, siii, siv, sv, 0, 14);
		chooseRoundRight (state2, data, sv, si, sii, siii, siv, 5, 6);
		chooseRoundRight (state2, data, siv, sv, si, sii, siii, 12, 9);
		chooseRoundRight (state2, data, siii, siv, sv, si, sii, 2, 12);
		chooseRoundRight (state2, data, sii, siii, siv, sv, si, 13, 9);
		chooseRoundRight (state2, data, si, sii, siii, siv, sv, 9, 12);
		chooseRoundRight (state2, data, sv, si, sii, siii, siv, 7, 5);
		chooseRoundRight (state2, data, siv, sv, si, sii, siii, 10, 15);
		chooseRoundRight (state2, data, siii, siv, sv, si, sii, 14, 8);

		xorRoundRight (state2, data, sii, siii, siv, sv, si, 12, 8);
		xorRoundRight (state2, data, si, sii, siii, siv, sv, 15, 5);
		xorRoundRight (state2, data, sv, si, sii, siii, siv, 10, 12);
		xorRoundRight (state2, data, siv, sv, si, sii, siii, 4, 9);
		xorRoundRight (state2, data, siii, siv, sv, si, sii, 1, 12);
		xorRoundRight (state2, data, sii, siii, siv, sv, si, 5, 5);
		xorRoundRight (state2, data, si, sii, siii, siv, sv, 8, 14);
		xorRoundRight (state2, data, sv, si, sii, siii, siv, 7, 6);
		xorRoundRight (state2, data, siv, sv, si, sii, siii, 6, 8);
		xorRoundRight (state2, data, siii, siv, sv, si, sii, 2, 13);
		xorRoundRight (state2, data, sii, siii, siv, sv, si, 13, 6);
		xorRoundRight (state2, data, si, sii, siii, siv, sv, 14, 5);
		xorRoundRight (state2, data, sv, si, sii, siii, siv, 0, 15);
		xorRoundRight (state2, data, siv, sv, si, sii, siii, 3, 13);
		xorRoundRight (state2, data, siii, siv, sv, si, sii, 9, 11);
		xorRoundRight (state2, data, sii, siii, siv, sv, si, 11, 11);


		temp1 = state[sii] + state1[siii] + state2[siv];
		temp2 = state[siii] + state1[siv] + state2[sv];
		state[sii] = temp2;
		temp2 = state[siv] + state1[sv] + state2[si];
		state[siii] = temp2;
		temp2 = state[sv] + state1[si] + state2[sii];
		state[siv] = temp2;
		temp2 = state[si] + state1[sii] + state2[siii];
		state[sv] = temp2;
		state[si] = temp1;
	}

    public static void orXorRound(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += ((words[b] | ~words[c]) ^ words[d]) + data[index] + 1859775393;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void majorityRound(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] & words[d] | words[c] & ~words[d]) + data[index] - 1894007588;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void orXorNotRound(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] ^ (words[c] | ~words[d])) + data[index] - 1454113458;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void xorRoundRight(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] ^ words[c] ^ words[d]) + data[index];
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void chooseRoundRight(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] & words[c] | ~words[b] & words[d]) + data[index] + 2053994217;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void orXorRoundRight(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += ((words[b] | ~words[c]) ^ words[d]) + data[index] + 1836072691;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void majorityRoundRight(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] & words[d] | words[c] & ~words[d]) + data[index] + 1548603684;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

    public static void orXorNotRoundRight(int[] words, int[] data, int a, int b, int c, int d, int e, int index, int shift) {
        words[a] += (words[b] ^ (words[c] | ~words[d])) + data[index] + 1352829926;
        words[a] = (words[a] << shift | words[a] >>> 32 - shift) + words[e];
        words[c] = words[c] << 10 | words[c] >>> 22;
    }

	public static final byte[] toBytes(int[] ints) {
      int i = ints.length * 4;
      byte[] bytes = new byte[i];
      for(int j = 0; j < i; j++)
        bytes[j] = (byte)(ints[j / 4] >>> (j % 4) * 8 & 255);

      return bytes;
	}

	public static final int[] toIntArray(byte[] bytes, int off, int length) {
      byte i = 3;
      int j = (length + i) / 4;
      int[] ints = new int[j];
      for(int k = 0; k < length; k++)
        ints[k / 4] += (bytes[k + off] & 255) << (k % 4) * 8;

      return ints;
	}

    public static final String algorithmName;

    // XOR-decodes the name handed to MessageDigest.
    static {
        char[] chars = "o:)tGyBO\u0001".toCharArray();
        int pos = 0;
        int length = chars.length;
        if(length <= 1 || length > pos) {
            do {
                int index = pos;
                while(true) {
                    char ch = chars[index];
                    byte key;
                    switch(pos % 5) {
                        case 0:
                            key = 61;
                            break;
                        case 1:
                            key = 115;
                            break;
                        case 2:
                            key = 121;
                            break;
                        case 3:
                            key = 49;
                            break;
                        default:
                            key = 10;
                    }

                    chars[index] = (char) (ch ^ key);
                    ++pos;
                    if(length != 0) {
                        break;
                    }
                    index = length;
                }
            } while(length > pos);
        }

        algorithmName = (new String(chars)).intern();
        blockSize = 64;
    }
}
