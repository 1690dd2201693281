package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.ShortBufferException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

abstract public class PaddableWrapper extends Wrapper {

	public static final String[] strings;
	public byte[] bufferedData;
	public int bufferedLength;
	// Paddings: 0 = none, 1 = PKCS5, 2 = SSL/TLS
	public int padding;
	// Padding name as given to _engineSetPadding
	public String paddingName;
	public final int MaximunPaddedCipherText = 256;
	public int tlsPaddingLength=0;
	public byte[] scratch=null;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			for (int x=0; x<cs.length; x++) {
				int k = x%5;
				cs[x] = (char)(cs[x] ^ (k==0 ? 56 : k==1 ? 120 : k==2 ? 74 : k==3 ? 70 : 10));
			}
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}

	public PaddableWrapper(Cipher _algo) {
		super(_algo);
	}
	
	// Finishes the operation: pads and encrypts the buffered data, or decrypts it and strips the padding.
    public int _engineDoFinal(byte[] in, int inOfs, int inLen, byte[] out, int outOfs)
        throws IllegalBlockSizeException, BadPaddingException
    {
        int padLen=-1, resultLen;
        try {
        	resultLen = _engineUpdate(in, inOfs, inLen, out, outOfs);
    	} catch (ShortBufferException sbe) { throw new IllegalBlockSizeException(sbe.getMessage()); }

    	switch (cipherMode) {
    	case Cipher.ENCRYPT_MODE: // encrypt
	        //////////////////////////////////////////////////////////////////////////////////////
	        // Buffered Data Padding and Encryption
	        int buffered = bufferedLength, paddingLen = getPaddingLength(buffered%blockSize);
	        getBufferedData(scratch,0); getPadded(paddingLen, scratch, buffered);
	        for ( int x=0; x<buffered+paddingLen; x+=blockSize )
				try { resultLen += engineTransformBlock(scratch, x, blockSize, out, outOfs+resultLen); }
				catch ( ShortBufferException ex ) { throw new IllegalBlockSizeException( ex.getMessage() ); }
	        ////////////////////////
	        // Reset TLS padding length & IV
	        tlsPaddingLength=0;
	        if ( originalIV != null )
	            iv = originalIV.clone();
	        break;
	        
    	case Cipher.DECRYPT_MODE: // decrypt
	        //////////////////////////////////////////////////////////////////////////////////////
	        // Decrypt each data blocks.
	        for (int x=0; x<bufferedLength; x += blockSize )
				try { resultLen += engineTransformBlock(bufferedData, x, blockSize, out, outOfs+resultLen); }
				catch ( ShortBufferException ex ) { throw new IllegalBlockSizeException( ex.getMessage() ); }
	        ///////////////////////////
	        // Reset buffer & IV
	        bufferedLength=0;
	        if ( originalIV != null )
	            iv = originalIV.clone();
	        //////////////////////////////////////////////////////////////////////////////////////
	        // Remove Padding

			if ( padding!=0 ) {
				padLen=out[outOfs+resultLen-1] & 0xff;

				if (padLen < 1 || (padding == 1 && padLen > blockSize))
					throw new BadPaddingException(strings[7]+padLen);

				resultLen -= padLen;
				if (resultLen < 0)
					throw new BadPaddingException(strings[5]+resultLen+strings[8]+padLen);

				for(int p=2; p<=padLen; p++)
					if ((out[outOfs+resultLen+padLen-p] & 0xff)!=padLen)
						throw new BadPaddingException(strings[6]);
	        }
	        break;

    	default:
    		return 0;
    	} // end of switch	
        return resultLen;
    }

	/**
	 * The process method. Process a block of bytes from a byte[], return result into a byte[]
	 * -- and buffer internally if necessary.
	 * @param in input data array.
	 * @param inOfs start offset in in array.
	 * @param inLen size in input data array.
	 * @param out output data array.
	 * @param outOfs start offset of output data array
	 * @return number of bytes written to out.
	 * @exception ShortBufferException passed on from engineTransformBlock.
	 */
    public int _engineUpdate(byte[] in, int inOfs, int inLen, byte[] out, int outOfs)
    	throws ShortBufferException
    {
    	int currentEncryptedBlock=0;
    	int resultLen=0;
    	int bufLen=bufferedLength;
		int bufMax=MaximunPaddedCipherText;
		int blkSiz=engineGetBlockSize();
    	int totLen=inLen+bufLen;

        if (totLen-bufMax <= 0) {
            if (in!=null)
        		addToBufferedData( in, inOfs, inLen );
            return 0;  // not yet at end of the buffer
        }
    	
	    if (bufLen <= totLen-bufMax) {
	    	if (bufLen>=blkSiz) {
	    		// input buffer가 존재할 때
	    		while (currentEncryptedBlock<bufLen-blkSiz) {
	    			resultLen+=engineTransformBlock(bufferedData, currentEncryptedBlock, blkSiz, out, outOfs+resultLen);
	    			currentEncryptedBlock+=blkSiz;
	    		}
	    	}
	    	
	    	int diff=bufLen-currentEncryptedBlock, offDiff=totLen-bufMax-bufLen;
	    	if (blkSiz-diff <= offDiff) {
	    		// Complete the partially buffered block with input, then process the input blocks
	    		System.arraycopy(bufferedData, currentEncryptedBlock, scratch, 0, diff);
	    		System.arraycopy(in, inOfs, scratch, diff, blkSiz-diff);
	    		resultLen+=engineTransformBlock(scratch, 0, blkSiz, out, outOfs+resultLen);
    	        int currEncBlk2=inOfs+blkSiz-diff;
    	        while (currEncBlk2<offDiff+inOfs) {
    	        	resultLen+=engineTransformBlock(in, currEncBlk2, blkSiz, out, outOfs+resultLen);
	    	        currEncBlk2 += blkSiz;
	    		}

	    		bufferedLength=0;
	    		addToBufferedData(in, currEncBlk2, inLen-(currEncBlk2-inOfs));

    	    } else {
	        	// Keep the unprocessed buffered bytes and append all input
	        	int buffered=bufferedLength;
	        	bufferedLength=0;
	        	addToBufferedData(bufferedData, buffered-diff, diff);
	        	addToBufferedData(in, inOfs, inLen);
	        }
	    	return resultLen;
	    }

	    if (totLen-bufMax >= blkSiz) {
	    	while (currentEncryptedBlock<totLen-bufMax-blkSiz) {
	    		resultLen+=engineTransformBlock(bufferedData, currentEncryptedBlock, blkSiz, out, outOfs+resultLen);
	    		currentEncryptedBlock+=blkSiz;
	    	}

	    	int buffered=bufferedLength;
	    	bufferedLength=0;
	    	if (currentEncryptedBlock<buffered)
	    		addToBufferedData(bufferedData, currentEncryptedBlock, buffered-currentEncryptedBlock);
	    	addToBufferedData(in, inOfs, inLen);
	    	return resultLen;
	    }

	    addToBufferedData(in, inOfs, inLen);
        return resultLen;
    }

    /**
     * The single step final method, finishes the operation including padding.
     * @param in byte array of input data.
     * @param inOfs start offset in in byte array. 
     * @param inLen size of input data.
     * @return byte array of the result.
     */
	public byte[] _engineDoFinal(byte[] in, int inOfs, int inLen)
		throws IllegalBlockSizeException, BadPaddingException
	{
		int inputSize = engineGetOutputSize(inLen);
		byte[] out =  new byte[inputSize];
		int resultLen=this._engineDoFinal(in, inOfs, inLen, out, 0);
		
		if (resultLen<inputSize) {
	        byte[] newOut = new byte[resultLen];
	        System.arraycopy(out, 0, newOut, 0, resultLen);
	        return newOut;
		}
		
		return out;	
	}

	/**
	 * The single step update method, detect padding scheme and buffering state during
	 * each process..
	 * @param in byte array of input data.
	 * @param inOfs start offset in in byte array. 
	 * @param inLen size of input data.
	 * @return byte array of update in this update.
	 */
	public byte[] _engineUpdate(byte[] in, int inOfs, int inLen) {
		int inputSize = engineGetOutputSize(inLen);
	    byte[] out =  new byte[inputSize];
	    int resultLen;
	    
	    try	{
	    	resultLen = _engineUpdate(in, inOfs, inLen, out, 0);
	    } catch (ShortBufferException sbe) {
	    	sbe.printStackTrace();
	    	resultLen = 0;
	    }
	    if (resultLen<inputSize) {
	        byte[] newOut = new byte[resultLen];
	        System.arraycopy(out, 0, newOut, 0, resultLen);
	        return newOut;
	    }
	    return out;	
	}
	
	public int _engineGetOutputSize(int inLen) {
		int totalLen = inLen + bufferedLength;
		int paddingSize = blockSize - totalLen%blockSize;
    	switch ( padding) {
        	case 0: return totalLen; // none
        	case 1: // PKCS5
        		if ( totalLen%blockSize == 0 )
	                return totalLen + blockSize;
	            return totalLen + paddingSize;
        	case 2: return inLen+MaximunPaddedCipherText +blockSize; // SSL/TLS
        }
        return 0;
	}

	public void _engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom sr)
    	throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        ////////////////////////////////////////////////////////////////////////
        // Initiate Cipher Stream Buffers
    	super._engineInit(mode,key,params,sr);
    	scratch = new byte[512];
        //////////////////////////////////////////////////////////////////////////////////////
        // Buffer for Buffered Mode
        bufferedLength=0;
        bufferedData = new byte[blockSize+MaximunPaddedCipherText];
    }
    
	public final void _engineSetPadding(String pad) throws NoSuchPaddingException {
        paddingName = pad;
		       if ( pad.equalsIgnoreCase( strings[0] ) ) {
    	    	padding = 0;
    	    } else if ( pad.equalsIgnoreCase( strings[3] ) || pad.equalsIgnoreCase( strings[2] )  ) {
    	    	padding = 1;
    	    } else if ( pad.equalsIgnoreCase( strings[4] ) ) {
    	    	padding = 2;
    	    } else {
    	    	throw new NoSuchPaddingException(strings[1]+padding);
    	    }
    }

	public abstract int engineTransformBlock(byte[] inbuf, int inOfs, int inLen, byte[] outbuf, int outOfs )
		throws ShortBufferException;

	public void getPadded(int paddingLen, byte[] scratch, int inLen) {
        switch ( padding ) {
        	case 2 :
        	case 1 		: //PKCS5, TLS
        		for ( int x=inLen; x<inLen+paddingLen; x++ )
        			scratch[x] = (byte)paddingLen;
        		break;
        	case 0 		:
        		break;
        }
	}

	/** 
	 * Return the padding length.
	 * @param bufDiff buffered length modulo the block size
	 * @return the padding length
	 */
	public int getPaddingLength( int bufDiff ) {
		int bufLen=blockSize-bufDiff;
        switch ( padding ) {
        	case 2 :
	        	if (tlsPaddingLength==0) {
	        		if (random==null) random= new SecureRandom();
	        		int r=random.nextInt()%((MaximunPaddedCipherText /blockSize)-1);
	        		tlsPaddingLength=(r<0?-r:r)*blockSize+bufLen;
	        	}
	        	return tlsPaddingLength;
        	case 0 		:
        		if ( bufDiff == 0 ) return bufDiff;
        	case 1 		:
	            if (bufLen==0) bufLen=blockSize;
	            break;
        	default :
        		return 0;
        }
	    return bufLen;
	}
	
	public final int addToBufferedData(byte[] inbuf, int inOfs, int inLen) {
		if (inbuf != null && inLen != 0)
			System.arraycopy(inbuf, inOfs, bufferedData, bufferedLength, inLen);
		return bufferedLength+=inLen;
	}

	/**
	 * Get the buffered data and then zero the bufferedLength.
	 * @param output output data byte array.
	 * @param ofs start offset of the output data.
	 */
	public final void getBufferedData(byte []output, int ofs) {
		System.arraycopy(bufferedData, 0, output, ofs, bufferedLength);
		bufferedLength=0;
	}

}
