package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.spec.RC5ParameterSpec;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * An implementation of the RC5 block cipher.
 */
public class RC5 extends BlockCipher
{
    public final long p16=(long)0xb7e1;
    public final long q16=(long)0x9e37;
    public final long p32=(long)0xb7e15163L;
    public final long q32=(long)0x9e3779b9L;
    public final long p64=-5196783011329398165L; //0xb7e151628aed2a63
    public final long q64=-7046029254386353131L; //0x9e3779b97f4a7c85

    // Instance specific variables
    public long P;
    public long Q;
    public long [] S;
    public long fMask;
    public short round;
    public short wordSize;
    public short wordBytes;

    public final long mask16 = 0xFFFF;
    public final long mask32 = 0xFFFFFFFFL;
    public final long mask64 = 0xFFFFFFFFFFFFFFFFL;

    public byte[] ivec=null;
    public int version;

    public static Class paramSpecClass = null;

    public static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode("") };

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 96 : k == 1 ? 61 : k == 2 ? 22 : k == 3 ? 33 : 84));
        }
        return new String(cs).intern();
    }

    // Constructor: RC5-32/12 until RC5 parameters are given.
    public RC5()
    {
        wordSize=32;
        wordBytes=4;
        P=p32;
        Q=q32;
        fMask=mask32;
        round=12;

        setBlockSize(8);
    }


    /**
     * Extracts the parameter spec from the given parameters and initializes with it.
     */
    public void engineInit(int op,
	                      Key key,
			      AlgorithmParameters params,
			      SecureRandom random) throws InvalidKeyException,InvalidAlgorithmParameterException {

        AlgorithmParameterSpec rc5Spec = null;
        if(params != null) {
          try {
            if(paramSpecClass == null)
              paramSpecClass = loadClass(MESSAGES[1]);
            rc5Spec =(AlgorithmParameterSpec)params.getParameterSpec(paramSpecClass);
          }catch(Exception ex) {
            throw new InvalidAlgorithmParameterException (MESSAGES[0]+ex);
          }
        }
        engineInit(op,key,rc5Spec,random);
    }

   public void engineInit(int op, Key key,SecureRandom random) throws InvalidKeyException {

     try {
       super.engineInit(op,key,(AlgorithmParameterSpec)null,random);
     } catch( InvalidAlgorithmParameterException ex ) {
       // ignored
     }

     ivec= new byte[engineGetBlockSize()];
     random.nextBytes(ivec); // create a dummy IV as a place holder.

   }

   public void engineInit(int op,
   	                      Key key,
			      AlgorithmParameterSpec params, SecureRandom random ) throws InvalidKeyException, InvalidAlgorithmParameterException {

     if( params instanceof RC5ParameterSpec ) {
       RC5ParameterSpec rc5Spec = (RC5ParameterSpec)params;
       round=(short)rc5Spec.getRounds();
       version = rc5Spec.getVersion(); // must be 16
       if( version != 16 ) {
         throw new InvalidAlgorithmParameterException(MESSAGES[3]+version);
       }
       wordSize=(short)rc5Spec.getWordSize();
       wordBytes=(short)(wordSize/8); // number of bytes
       setBlockSize(2*wordBytes);

       // Based on the specified wordSize, we set the following.
       if (wordSize<=16) {
           P=p16;
           Q=q16;
           fMask=mask16;
       }
       else if (wordSize<=32) {
           P=p32;
           Q=q32;
           fMask=mask32;
       }
       else { // 64 bit word.
           P=p64;
           Q=q64;
           fMask=mask64;
       }

       if ( rc5Spec.getIV() != null)
           ivec = (byte[])rc5Spec.getIV().clone(); // save IV
     }
     else {
       throw new InvalidAlgorithmParameterException(MESSAGES[2]);
     }
     super.engineInit(op,key,(AlgorithmParameterSpec)null, random);
   }

   // Stores the low wordBytes bytes of A, least significant byte first.
   public void storeWord(long A,byte []buf,int offset) {
       // Don't want to use sign extension during the shift op.
       for(int i=0;i<wordBytes;i++) {
           buf[offset+i]=(byte)(0xFF & (A >>> (i*8)));
       }
   }

   // Length indicated by the value of wordBytes.
   public long loadWord(byte[] buf, int offset) {
       long result=0L;
       for(int i=0;i<wordBytes;i++) {
           result+=(((long)buf[i+offset] & 0x00000000000000FF)<<(i*8));
       }
       return result;
   }

   public byte[] engineGetIV( ) {
     try {
       return (byte[])ivec.clone();
     } catch (Throwable exc) {
       throw rethrow(exc);
     }
   }

    public void setKey(Key key) throws InvalidKeyException {
        byte [] keydata=key.getEncoded(); // get the byte array holding the secret key.

        // number of bytes in the key.
        short keybytes = (short)keydata.length;

        // number of words in the key
        // If number of bytes in the key is zero, we treat keyword as having length 1.
        short keywords=(keybytes==0 ? (short)1 : (short)((keybytes+wordBytes-1)/wordBytes));

        long [] keywd=new long[keywords];

        // pad the key with zero bytes up to a whole number of words
        byte [] padded=new byte[keywords*wordBytes];
        System.arraycopy(keydata,0,padded,0,keybytes);

        // now convert the key bytes into words
        keywd[0]=0L;
        for(int i=0;i<keybytes;i+=wordBytes) {
            int position=i/wordBytes;
            keywd[position]=loadWord(padded,i);
        }

        // Initialize the s table, with subkeys = t = 2 * (round + 1) values.
        short subkeys_no=(short)(2*(round+1));
        S=new long[subkeys_no];
        S[0]=P; //sk0

        // Calculate all of the subkeys, truncated to the word size.
        for(int i=1;i<subkeys_no;i++) {
            S[i]=(S[i-1]+Q) & fMask; // sk1 .. skl
        }

        short i,j;
        long A,B;

        // The number of iterations is based on the larger of both tables.
        short c_no=keywords;

        // Now mix up the secret keys. Need to cover both tables in case they are different sizes
        if (subkeys_no>=c_no) c_no=subkeys_no;

        A=B=0;
        i=j=0;
        for(int n=0; n<c_no*3; n++) {

            A=S[i] = (S[i] + A + B) & fMask;

            // rotate left 3 bits inside the word.
            int rem = wordSize - (3 & ( wordSize - 1 ));
            A = (A << 3 | A >>> rem) & fMask;

            // store the value back into the table
            S[i]=A;

            // rotate left A + B bits, using B before the update.
            long shift = (A + B) & (wordSize -1);
            B = keywd[j] = ( keywd[j] + A + B ) & fMask;

            B = (B >>> (wordSize - shift) | B << shift) & fMask;
            // store into the table
            keywd[j]=B;

            i=(short)((i+1)%subkeys_no);
            j=(short)((j+1)%keywords);
        }
    }

    public int encryptBlock(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws IllegalBlockSizeException
    {
        int result;

            long A = loadWord(input, inOff);
            long B = loadWord(input, inOff + wordBytes);

            A = (A + S[0]) & fMask;
            B = (B + S[1]) & fMask;

            for(int i = 1; i <= round; i++) { //do the round
                A = (A^B);
                long rem = wordSize - (B & (wordSize -1)) ;
                A = (A << (B & (wordSize -1)) | A >>> rem) & fMask;
                A = (A+S[2*i])&fMask;
                B = (B^A);

                rem = wordSize-(A & (wordSize -1)) ;
                B = (B << (A & (wordSize -1)) | B >>> rem) & fMask;
                B = (B+S[2*i+1])&fMask;
            }

            result=2*wordBytes; // return the number of data bytes stored in the output array.

            // Store the cipher data to the output.
            storeWord(A,output,outOff);
            storeWord(B,output,outOff+wordBytes);

        return result;
    }

    public int decryptBlock(byte[] input, int inOff, int inLen, byte[] output, int outOff)
    {
        int result;

            long A = loadWord(input, inOff);
            long B = loadWord(input, inOff + wordBytes);

            for(int i = round; i >= 1; i--) { //do the round
                B = ((B-S[2*i+1])&fMask);
                long rem = wordSize-(A & (wordSize-1));
                B = (B << rem | B >>> (A & (wordSize -1))) & fMask;
                B = (B^A);
                A = ((A-S[2*i])&fMask);
                rem = wordSize -(B & (wordSize-1));
                A = (A << rem | A >>> (B & (wordSize -1))) & fMask;
                A = (A^B);
            }

            A = (A - S[0])&fMask;
            B = (B - S[1])&fMask;

            result=2*wordBytes; // return the number of data bytes stored in the output array.

            storeWord(A,output,outOff);
            storeWord(B,output,outOff+wordBytes);

        return result;
    }

   // Loads class from class name.
   public static Class loadClass(String className) {
     try {
       return Class.forName(className);
     } catch (ClassNotFoundException ex) {
       NoClassDefFoundError exc = new NoClassDefFoundError();
       exc.initCause(ex);
       throw exc;
     }
   }

   // Rethrows any throwable without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
     throw (T)exc;
   }

}
