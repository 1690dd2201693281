/*
 * Implements a 16-byte block cipher with 128, 192 or 256-bit keys. setKey checks the key length,
 * records keySize and fills roundKeys with six words per round; only then can encryptBlock or
 * decryptBlock run, since roundKeys starts null. Each block method loads four words with
 * bytesToInt then SWAP, so each word is read least significant byte first. It picks the round
 * count from keySize, runs the rounds, and writes the words back through intToBytes in that same
 * byte order. ROL and ROR are the shared 32-bit rotations used by every round and by the key
 * schedule.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.IllegalBlockSizeException;

import java.security.InvalidKeyException;
import java.security.Key;

public class Lea extends BlockCipher
{
	/**
	 * Key length in bits (8 times the encoded length), or 0 until setKey succeeds.
	 */
	public int keySize = 0;
	/**
	 * Static, so it is shared by every instance; each block call sets it from its own keySize
	 * before the loop, and with a keySize of 0 it keeps its last value.
	 */
	public static int rounds = 0;
	/**
	 * One row per round, each holding the six words that round XORs into the state.
	 */
	public int roundKeys[][] = null;

	public Lea()
	{
		// 16 bytes, the four 32-bit words w0 to w3 that the block methods work on.
		setBlockSize(16);
	}

	/**
	 *32bit 크기의 비트 data와 Shift 크기를 나타는 정수값의 하위 5bit를 이용하여 왼쪽으로 순환회전(ROL) 연산을 한다.
	 * @param data a bit data
	 * @param shift shift size
	 * @return shift 후의 데이터를 반환하다.
	 */
	public long ROL(int data, int shift)
	{
		// Only the low five bits count, so a shift of 33 rotates by 1; the key schedule passes
		// shifts up to 36.
		int s = shift & 31;
		int t = data;
		int r = s;
		long a = t & 0xFFFFFFFFL;
		// With r = 0 this is a long shift by 32, which gives 0, so the result is just the input.
		long b = a >> 32-r;
		long c = t << r;
		long d = c | b;
		return d & 0xFFFFFFFFL;
	}


	/**
	 *32bit 크기의 비트 data와 Shift 크기를 나타는 정수값의 하위 5bit를 이용하여 오른쪽으로 순환회전(ROR) 연산을 한다.
	 * @param data a bit data
	 * @param shift shift size
	 * @return shift 후의 데이터를 반환하다.
	 */
	public long ROR(int data, int shift)
	{ 
		int s = shift & 31;
		int t = data;
		int r = s;
		// For r = 0 the int shift below uses 32 & 31 = 0, so both halves equal the input and the
		// result is unchanged.
		long a = 32-r;
		long b = t << a;
		long c = t & 0xFFFFFFFFL;
		long d = c >> r;
		long e = b | d;
		return e & 0xFFFFFFFFL;
	}


	/**
	 * 바이트 교환을 수행한다.
	 * @param input data to swap
	 * @return result of swapping
	 */
	public int SWAP(int input)
	{
		// Reverses the four bytes. For 0x01020304, ROL 8 masked gives 0x00030001 and ROR 8 masked
		// gives 0x04000200, so the result is 0x04030201.
		long l = 0xFF00FFL;
		long l1 = input;
		long l2 = ROL((int)l1, 8);
		long l3 = l2 & l;
		long l4 = input;
		long l5 = 8;
		long l6 = ROR((int)l4, (int)l5);
		long l7 = 0xFF00FFL;
		long l8 = ~l7;
		long l9 = l6 & l8;
		return (int)(l3 | l9);
	}


	/**
	 * 4개의 바이트를 하나의 32bit 정수로 합친다. (b0이 최상위 바이트)
	 * @return 32bit integer
	 */
	public static int bytesToInt(byte b0, byte b1, byte b2, byte b3)
	{
		int andw = 0;
		int andb3 = b3;
		int andb2 = b2;
		int muli1 = 0;
		int andb1 = b1;
		int shif = 0;
		int andb0 = b0;
		// Masking with 0xFF stops negative bytes from sign-extending; the XORs act as ORs because
		// the shifted bytes do not overlap.
		shif = (andb0 & 0xFF) << 24;

		muli1 = (andb1 & 0xFF) << 16;
		shif = shif ^ muli1;

		muli1 = (andb2 & 0xFF) << 8;
		shif = shif ^ muli1;

		andw = (andb3 & 0xFF);
		shif = shif ^ andw;

		return shif;

	}
	/**
	 * 정수를 출력용 바이트 배열로 바꾼다. (최하위 바이트가 먼저)
	 * @param data input data
	 */
	public static byte[] intToBytes(int data)
	{
		// Least significant byte first, undoing the SWAP(bytesToInt(...)) load: bytes 01 02 03 04
		// load as 0x04030201 and write back as 01 02 03 04.
		byte buffer[] = {(byte)data, (byte)(data >>> 8), (byte)(data >>> 16), (byte)(data >>> 24)};
		return buffer;	
	}


	/**
	 * 라운드 키를 역순으로 적용하여 16바이트 암호문 블록을 복호화한다.
	 */
	public int decryptBlock(byte[] in, int inOff, int len, byte[] out, int offset)
	{
		int wordSize = 4;
		int w0 = SWAP(bytesToInt(in[inOff + 0], in[inOff +  1], in[inOff +  2], in[inOff +  3]));
		int w1 = SWAP(bytesToInt(in[inOff + 4], in[inOff +  5], in[inOff +  6], in[inOff +  7]));
		int w2 = SWAP(bytesToInt(in[inOff + 8], in[inOff +  9], in[inOff + 10], in[inOff + 11]));
		int w3 = SWAP(bytesToInt(in[inOff + 12], in[inOff + 13], in[inOff + 14], in[inOff + 15]));
		int rotated = 0;

		// 128, 192 and 256-bit keys give 24, 28 and 32 rounds, matching the row counts setKey
		// allocated.
		if(keySize ==128)
		{
			rounds = 24;
		}
		if(keySize ==192)
		{
			rounds = 28;
		}
		if(keySize ==256)
		{
			rounds = 32;

		}
		for(int i = 0; i<rounds; i++)
		{
			// Rounds are undone from the last round key to the first.
			int r = (rounds-1) - i;
			int prev1 = w1;
			int prev2 = w2;

			rotated = (int)ROR(w0, 9);
			w0 = w3;

			// Subtraction binds tighter than XOR, so this is (rotated - (k0 ^ w0)) ^ k1. It undoes
			// the encryption step that added (w0 ^ k0) to (w1 ^ k1) and rotated left by 9,
			// recovering the old w1 from the old w0 now in w0.
			w1 = (rotated - (roundKeys[r][0] ^ w0) ^ (roundKeys[r][1]));
			// prev1 and prev2 keep the ciphertext w1 and w2, because w1 and w2 were already
			// overwritten above.
			rotated = (int)ROL(prev1, 5);

			w2 = (rotated - (roundKeys[r][2] ^ w1) ^ (roundKeys[r][3]));

			rotated = (int)ROL(prev2, 3);

			w3 = (rotated - (roundKeys[r][4] ^ w2) ^ (roundKeys[r][5]));
			

		}

 		System.arraycopy(intToBytes(w0), 0, out, offset, 4);
        System.arraycopy(intToBytes(w1), 0, out, offset + 4, 4);
        System.arraycopy(intToBytes(w2), 0, out, offset + 8, wordSize);
        System.arraycopy(intToBytes(w3), 0, out, offset + 12, wordSize);
		
		// Exactly 16 bytes are always read and written; len is returned as given.
		return len;
	}


	/**
	 *16바이트 블록을 키 길이에 따른 라운드 수만큼 반복하여 암호화한다.
	 */
	public int encryptBlock(byte[] in, int inOff, int len, byte[] out, int offset) throws IllegalBlockSizeException  
	{
		int buffer = 0;
		int w0 = SWAP(bytesToInt(in[inOff + 0], in[inOff +  1], in[inOff + 2], in[inOff +  3]));
		int w1 = SWAP(bytesToInt(in[inOff + 4], in[inOff +  5], in[inOff + 6], in[inOff +  7]));
		int w2 = SWAP(bytesToInt(in[inOff + 8], in[inOff +  9], in[inOff + 10], in[inOff + 11]));
		int w3 = SWAP(bytesToInt(in[inOff + 12], in[inOff + 13], in[inOff + 14], in[inOff + 15]));
		
		if(keySize ==128)
			rounds = 24;
		if(keySize ==192)
			rounds = 28;
		if(keySize ==256)
			rounds = 32;

		for(int i=0; i<rounds; i++){
			buffer = w0;
			
			// The new w0 to w2 each mix a word with its right neighbour under two key words, all
			// taken from the values before this round, since w0 is read before it is replaced and
			// w1, w2 are replaced in order.
			w0 = (int)ROL((w0 ^ roundKeys[i][0])+(w1^roundKeys[i][1]) , 9);
			w1 = (int)ROR((w1 ^ roundKeys[i][2])+(w2^roundKeys[i][3]) , 5);
			w2 = (int)ROR((w2 ^ roundKeys[i][4])+(w3^roundKeys[i][5]) , 3);

			// The old w0 moves to the last position, which decryptBlock reads back as its new w0.
			w3 = buffer;
			
		}
		
		System.arraycopy(intToBytes(w0), 0, out, offset, 4);
        System.arraycopy(intToBytes(w1), 0, out, offset + 4, 4);
        System.arraycopy(intToBytes(w2), 0, out, offset + 8, 4);
        System.arraycopy(intToBytes(w3), 0, out, offset + 12, 4);

		return len;
	}


	/**
	 *키 데이터로 라운드 키를 생성한다.
	 */
	public void setKey(Key key) throws InvalidKeyException
	{
		if (key == null)
		{
			throw new InvalidKeyException(strings[1]);
		}

		byte[] k = key.getEncoded();
		int len = k.length;

		// Only 16, 24 and 32-byte keys are accepted; anything else fails before keySize or
		// roundKeys change.
		switch (len)
		{
		case 16:
		case 24:
		case 32:
		{
			break;
		}

		default:
		{
			throw new InvalidKeyException(strings[0] + (len * 16));
		}
		}
		// key schedule constants
		int intBuffer[] ={0xc3efe9db, 0x44626b02, 0x79e27c8a, 0x78df30ec, 0x715ea49e, 0xc785da0a, 0xe04ef22a, 0xe5c40957};
		keySize = 8*k.length;

		if(keySize ==128)
		{
			roundKeys = new int[24][6];

			int rk[] = new int[4];
			rk[0] = SWAP(bytesToInt(k[0], k[1], k[2], k[3]));
			rk[1] = SWAP(bytesToInt(k[4], k[5], k[6], k[7]));
			rk[2] = SWAP(bytesToInt(k[8], k[9], k[10], k[11]));
			rk[3] = SWAP(bytesToInt(k[12], k[13], k[14], k[15]));

			for(int i = 0; i<24;i++)
			{
				// Each rk word adds a constant rotated by the round index plus its position, then
				// rotates by a fixed amount; the constant cycles through the first four entries
				// via i & 3.
				rk[0] = (int)ROL(rk[0] +(int)ROL(intBuffer[ i& 3], i), 1);
				rk[1] = (int)ROL(rk[1] +(int)ROL(intBuffer[ i&3], i+1), 3);
				rk[2] = (int)ROL(rk[2] +(int)ROL(intBuffer[i&3], i+2), 6);
				rk[3] = (int)ROL(rk[3] +(int)ROL(intBuffer[i&3], i+3), 11);

				roundKeys[i][0] = rk[0];
				roundKeys[i][1] = rk[1];
				roundKeys[i][2] = rk[2];
				// In this 128-bit branch, the fourth and sixth round words both reuse rk[1].
				roundKeys[i][3] = rk[1];
				roundKeys[i][4] = rk[3];
				roundKeys[i][5] = rk[1];
			}
		}

		else if(keySize==192)
		{
			roundKeys = new int[28][6];

			int rk[] = new int[6];
			rk[0] = SWAP(bytesToInt(k[0], k[1], k[2], k[3]));
			rk[1] = SWAP(bytesToInt(k[4], k[5], k[6], k[7]));
			rk[2] = SWAP(bytesToInt(k[8], k[9], k[10], k[11]));
			rk[3] = SWAP(bytesToInt(k[12], k[13], k[14], k[15]));
			rk[4] = SWAP(bytesToInt(k[16], k[17], k[18], k[19]));
			rk[5] = SWAP(bytesToInt(k[20], k[21], k[22], k[23]));
			for(int i = 0; i<28; i++)
			{
				// Here the constant cycles through the first six entries with i % 6.
				rk[0] = (int)ROL(rk[0] + (int)ROL(intBuffer[i%6], i), 1);
				rk[1] = (int)ROL(rk[1] + (int)ROL(intBuffer[i%6], i+1), 3);
				rk[2] = (int)ROL(rk[2] + (int)ROL(intBuffer[i%6], i+2), 6);
				rk[3] = (int)ROL(rk[3] + (int)ROL(intBuffer[i%6], i+3), 11);
				rk[4] = (int)ROL(rk[4] + (int)ROL(intBuffer[i%6], i+4), 13);
				rk[5] = (int)ROL(rk[5] + (int)ROL(intBuffer[i%6], i+5), 17);


				roundKeys[i][0] = rk[0];
				roundKeys[i][1] = rk[1];
				roundKeys[i][2] = rk[2];
				roundKeys[i][3] = rk[3];
				roundKeys[i][4] = rk[4];
				roundKeys[i][5] = rk[5];

			}
		}
		else if(keySize==256){

				roundKeys = new int[32][6];

				int rk[] = new int[8];
				rk[0] = SWAP(bytesToInt(k[0], k[1], k[2], k[3]));
				rk[1] = SWAP(bytesToInt(k[4], k[5], k[6], k[7]));
				rk[2] = SWAP(bytesToInt(k[8], k[9], k[10], k[11]));
				rk[3] = SWAP(bytesToInt(k[12], k[13], k[14], k[15]));
				rk[4] = SWAP(bytesToInt(k[16], k[17], k[18], k[19]));
				rk[5] = SWAP(bytesToInt(k[20], k[21], k[22], k[23]));
				rk[6] = SWAP(bytesToInt(k[24], k[25], k[26], k[27]));
				rk[7] = SWAP(bytesToInt(k[28], k[29], k[30], k[31]));

				for(int i = 0; i<32; i++)
				{
					// six of the eight key words are updated, starting at word (i*6) mod 8
					int base = i*6;
					int j0 = base & 7;
					int j1 = (base+1) & 7;
					int j2 = (base+2) & 7;
					int j3 = (base+3) & 7;
					int j4 = (base+4) & 7;
					int j5 = (base+5) & 7;

					// For i = 1, base 6 updates words 6, 7, 0, 1, 2, 3, and the constant index i &
					// 7 uses all eight entries.
					rk[j0] = (int)ROL(rk[j0] + (int)ROL(intBuffer[i&7], i), 1);
					rk[j1] = (int)ROL(rk[j1] + (int)ROL(intBuffer[i&7], i+1), 3);
					rk[j2] = (int)ROL(rk[j2] + (int)ROL(intBuffer[i&7], i+2), 6);
					rk[j3] = (int)ROL(rk[j3] + (int)ROL(intBuffer[i&7], i+3), 11);
					rk[j4] = (int)ROL(rk[j4] + (int)ROL(intBuffer[i&7], i+4), 13);
					rk[j5] = (int)ROL(rk[j5] + (int)ROL(intBuffer[i&7], i+5), 17);

					// The six words are stored in update order, so row i follows j0 to j5 rather
					// than rk index order.
					roundKeys[i][0] = rk[j0];
					roundKeys[i][1] = rk[j1];
					roundKeys[i][2] = rk[j2];
					roundKeys[i][3] = rk[j3];
					roundKeys[i][4] = rk[j4];
					roundKeys[i][5] = rk[j5];
				}
			
		}
			
	}

	/** Restores a hidden string by XOR with a repeating five value key.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int i = 0;
		do
		{
			int k;
			switch (i % 5)
			{
			case 0: k = 93; break;
			case 1: k = 36; break;
			case 2: k = 125; break;
			case 3: k = 88; break;
			default: k = 57; break;
			}
			chars[i] = (char) (chars[i] ^ k);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * These strings are used as the exception messages in setKey.
	 */
	public static final String[] strings = 
	{ 
		decode(""),
		decode(""),

	};

}
