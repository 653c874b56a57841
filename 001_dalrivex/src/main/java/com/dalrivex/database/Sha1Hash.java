/*
 * Computes a SHA-1 digest of a string in plain Java and offers three static helpers that build an
 * input string from several parts, hash it and return lowercase hex. Each helper runs the same
 * sequence on a fresh instance: init() loads the starting state, updateFromString feeds the bytes
 * into a 64-byte block held in schedule, each full block is compressed by the 80 round calls in
 * update(byte), finish() pads and fills digest, and toHex formats it. Because no instance is
 * shared between helper calls, the mutable fields only carry state within one hash.
 */
package com.dalrivex.database;

// **********************************************************************************
// The Sha1Hash class. It is used to generate SHA-1 hash of the string
// **********************************************************************************

public final class Sha1Hash
{
    /**
     * Five chaining words; each compressed block adds its round results into them, and finish()
     * reads the digest out of them.
     */
    private int[] state = new int[5];
    /**
     * Message length in bits, raised by 8 for each byte fed; finish() writes it into the last
     * block.
     */
    private long  count;
    /**
     * The 20 output bytes, filled only by finish().
     */
    private byte[] digest;
    /**
     * The current 64-byte block as 16 words, bytes packed low byte first; roundChoose reorders
     * each word before use, and rounds 16 to 79 overwrite it in place as a rolling 16-word window.
     */
    private int[] schedule = new int[16];
    /**
     * Count of bytes already written into the current block.
     */
    private int bufferOffset;
    /**
     * Working copy of state for the 80 rounds, so state keeps the values from before the block to
     * add back afterwards.
     */
    private int[] workspace = new int[5];
    
    /**
     * Leaves state at zeros; init() must be called before feeding data, as each static helper
     * does, or the digest starts from the wrong values.
     */
    public Sha1Hash ()
    {
        state = new int[5];

// Number of bits
    	count = 0;

    	if ( schedule == null )
        {
    		schedule = new int[ 16 ];
        }

        digest = new byte[ 20 ];
    }

    private synchronized void update ( byte[] arrayOfByte, int offset, int length )
    {
        for (int k = 0; k < length; k++) update(arrayOfByte[k]);
    }

    private synchronized void update ( byte[] arrayOfByte )
    {
        update(arrayOfByte, 0, arrayOfByte.length);
    }

    /**
     * Feeds each char as one byte, keeping only its low 8 bits, so a char such as U+0141 is hashed
     * as 0x41; ASCII text hashes as its usual bytes.
     */
    private void updateFromString ( String inString )
    {
        int i = inString.length();

        for (int j = 0; j < i; j++) update((byte) inString.charAt(j));
    }

    /**
     * Rotates left by paramInt2 bits; the unsigned shift brings the high bits back in at the low
     * end, e.g. rotateLeft(0x80000001, 1) is 0x00000003.
     */
    private static int rotateLeft ( int paramInt1, int paramInt2 )
    {
        return paramInt1 << paramInt2 | paramInt1 >>> 32 - paramInt2;
    }

    /**
     * Builds the word for round t inside the 16-word ring: (t+13)&15, (t+8)&15 and (t+2)&15 are
     * the words 3, 8 and 14 rounds back and t&15 is the word 16 back, which gets overwritten. For
     * t = 16 it reads slots 13, 8, 2 and 0 and writes slot 0.
     */
    private int scheduleWord(int t)
    {
        schedule[t & 0xF] = (rotateLeft(schedule[(t + 13 & 0xF)] ^ schedule[(t + 8 & 0xF)] ^ schedule[(t + 2 & 0xF)] ^ schedule[(t & 0xF)], 1));

        return schedule[(t & 0xF)];
    }

// Rounds 0-15

    private void roundChoose ( int[] wArray, int xFac, int yFac, int zFac, int vFac, int uFac, int t )
    {
       	// Adds the choose function of y, z and v, the round's word, a constant and x rotated by 5
       	// into u, then rotates y by 30; callers shift the five index roles instead of moving
       	// values. Here the word is first reordered from its low-byte-first packing into big-endian
       	// order and written back, so later scheduleWord calls read reordered words.
       	wArray[ uFac ] += ( wArray[ vFac ] ^ wArray[ yFac ] & ( wArray[ zFac ] ^ wArray[ vFac ] ) ) + 
       					 ( schedule[ t ] = ( rotateLeft(schedule[ t ], 24 ) & 0xff00ff00 | rotateLeft(schedule[ t ], 8 ) & 0x00ff00ff ) ) + 
       					 0x5a827999 + rotateLeft(wArray[ xFac ], 5 );

       	wArray[ yFac ] = rotateLeft(wArray[ yFac ], 30 );
    }

// Rounds 16-19

    private void roundChooseSchedule ( int[] wArray, int xFac, int yFac, int zFac, int vFac, int uFac, int t )
    {
    	// Same choose function, but the word comes from scheduleWord, which by round 16 reads only
    	// reordered words.
    	wArray[ uFac ] += ( wArray[ vFac ] ^ wArray[ yFac ] & ( wArray[ zFac ] ^ wArray[ vFac ] ) ) + 
    					  scheduleWord(t) + 0x5a827999 + rotateLeft(wArray[ xFac ], 5 );
    	
    	wArray[ yFac ] = rotateLeft( wArray[ yFac ], 30 );
    }
    
// Rounds 20-39

    private void roundParity ( int[] wArray, int xFac, int yFac, int zFac, int vFac, int uFac, int t )
    {
    	// Parity rounds combine y, z and v by XOR.
    	wArray[ uFac ] += ( wArray[ yFac ] ^ wArray[ zFac ] ^ wArray[ vFac ] ) + scheduleWord(t) + 
    					  0x6ed9eba1 + rotateLeft(wArray[ xFac ], 5 );
    	
    	wArray[ yFac ] = rotateLeft( wArray[ yFac ], 30 );
    }
        
// Rounds 40-59

    private void roundMajority ( int[] wArray, int xFac, int yFac, int zFac, int vFac, int uFac, int t )
    {
    	// Majority of y, z and v: a result bit is set when at least two of the three inputs have
    	// it set.
    	wArray[ uFac ] += ( wArray[ yFac ] & wArray[ zFac ] | wArray[ vFac ] & ( wArray[ yFac ] | wArray[ zFac ] ) ) + scheduleWord(t) + 
    					 0x8f1bbcdc + rotateLeft(wArray[ xFac ], 5 );
    	
    	wArray[ yFac ] = rotateLeft(wArray[ yFac ], 30 );
    }
    
// Rounds 60-79


    private void roundParityFinal ( int[] wArray, int xFac, int yFac, int zFac, int vFac, int uFac, int t )
    {
   		// Same parity function as rounds 20 to 39, with its own additive constant.
   		wArray[ uFac ] += ( wArray[ yFac ] ^ wArray[ zFac ] ^ wArray[ vFac ] )+ scheduleWord(t) +
   					     0xca62c1d6 + rotateLeft( wArray[ xFac ], 5 );

   		wArray[ yFac ] = rotateLeft(wArray[ yFac ], 30 );
    }
    
    
    /**
     * Resets all per-hash state: starting values, bit count, a new digest array and an empty
     * block, so an instance can hash again after another init().
     */
    private void init()
    {
//       MD Buffer
    	state[ 0 ] = 0x67452301;
    	state[ 1 ] = 0xefcdab89;
    	state[ 2 ] = 0x98badcfe;
    	state[ 3 ] = 0x10325476;
    	state[ 4 ] = 0xc3d2e1f0;

//     Number of bits
    	count = 0L;

        digest = new byte[20];
        bufferOffset = 0;
    }

    private synchronized void update ( byte paramByte )
    {
        // i is the bit shift of this byte inside its word: byte offset 6 lands in word 6>>2 = 1 at
        // shift 8*(6&3) = 16.
        int i = 8 * (bufferOffset & 0x3);
        count += 8L;

        // The target byte is cleared before OR-ing in the new one because the word still holds the
        // previous block's bytes; & 0xFF keeps a negative byte from sign-extending over the other
        // three bytes.
        schedule[(bufferOffset >> 2)] &= (255 << i ^ 0xFFFFFFFF);
        schedule[(bufferOffset >> 2)] |= ((paramByte & 0xFF) << i);
        bufferOffset += 1;

        // A full block is compressed at once, so between calls bufferOffset is always below 64.
        if (bufferOffset == 64)
        {
            workspace[0] = state[0];
            workspace[1] = state[1];
            workspace[2] = state[2];
            workspace[3] = state[3];
            workspace[4] = state[4];

            // The index arguments rotate roles each round (0,1,2,3,4 then 4,0,1,2,3 and so on),
            // repeating every five rounds; the last argument is the round number.
            roundChoose(workspace, 0, 1, 2, 3, 4, 0);
            roundChoose(workspace, 4, 0, 1, 2, 3, 1);
            roundChoose(workspace, 3, 4, 0, 1, 2, 2);
            roundChoose(workspace, 2, 3, 4, 0, 1, 3);
            roundChoose(workspace, 1, 2, 3, 4, 0, 4);
            roundChoose(workspace, 0, 1, 2, 3, 4, 5);
            roundChoose(workspace, 4, 0, 1, 2, 3, 6);
            roundChoose(workspace, 3, 4, 0, 1, 2, 7);
            roundChoose(workspace, 2, 3, 4, 0, 1, 8);
            roundChoose(workspace, 1, 2, 3, 4, 0, 9);
            roundChoose(workspace, 0, 1, 2, 3, 4, 10);
            roundChoose(workspace, 4, 0, 1, 2, 3, 11);
            roundChoose(workspace, 3, 4, 0, 1, 2, 12);
            roundChoose(workspace, 2, 3, 4, 0, 1, 13);
            roundChoose(workspace, 1, 2, 3, 4, 0, 14);
            roundChoose(workspace, 0, 1, 2, 3, 4, 15);

            roundChooseSchedule(workspace, 4, 0, 1, 2, 3, 16);
            roundChooseSchedule(workspace, 3, 4, 0, 1, 2, 17);
            roundChooseSchedule(workspace, 2, 3, 4, 0, 1, 18);
            roundChooseSchedule(workspace, 1, 2, 3, 4, 0, 19);

            roundParity(workspace, 0, 1, 2, 3, 4, 20);
            roundParity(workspace, 4, 0, 1, 2, 3, 21);
            roundParity(workspace, 3, 4, 0, 1, 2, 22);
            roundParity(workspace, 2, 3, 4, 0, 1, 23);
            roundParity(workspace, 1, 2, 3, 4, 0, 24);
            roundParity(workspace, 0, 1, 2, 3, 4, 25);
            roundParity(workspace, 4, 0, 1, 2, 3, 26);
            roundParity(workspace, 3, 4, 0, 1, 2, 27);
            roundParity(workspace, 2, 3, 4, 0, 1, 28);
            roundParity(workspace, 1, 2, 3, 4, 0, 29);
            roundParity(workspace, 0, 1, 2, 3, 4, 30);
            roundParity(workspace, 4, 0, 1, 2, 3, 31);
            roundParity(workspace, 3, 4, 0, 1, 2, 32);
            roundParity(workspace, 2, 3, 4, 0, 1, 33);
            roundParity(workspace, 1, 2, 3, 4, 0, 34);
            roundParity(workspace, 0, 1, 2, 3, 4, 35);
            roundParity(workspace, 4, 0, 1, 2, 3, 36);
            roundParity(workspace, 3, 4, 0, 1, 2, 37);
            roundParity(workspace, 2, 3, 4, 0, 1, 38);
            roundParity(workspace, 1, 2, 3, 4, 0, 39);

            roundMajority(workspace, 0, 1, 2, 3, 4, 40);
            roundMajority(workspace, 4, 0, 1, 2, 3, 41);
            roundMajority(workspace, 3, 4, 0, 1, 2, 42);
            roundMajority(workspace, 2, 3, 4, 0, 1, 43);
            roundMajority(workspace, 1, 2, 3, 4, 0, 44);
            roundMajority(workspace, 0, 1, 2, 3, 4, 45);
            roundMajority(workspace, 4, 0, 1, 2, 3, 46);
            roundMajority(workspace, 3, 4, 0, 1, 2, 47);
            roundMajority(workspace, 2, 3, 4, 0, 1, 48);
            roundMajority(workspace, 1, 2, 3, 4, 0, 49);
            roundMajority(workspace, 0, 1, 2, 3, 4, 50);
            roundMajority(workspace, 4, 0, 1, 2, 3, 51);
            roundMajority(workspace, 3, 4, 0, 1, 2, 52);
            roundMajority(workspace, 2, 3, 4, 0, 1, 53);
            roundMajority(workspace, 1, 2, 3, 4, 0, 54);
            roundMajority(workspace, 0, 1, 2, 3, 4, 55);
            roundMajority(workspace, 4, 0, 1, 2, 3, 56);
            roundMajority(workspace, 3, 4, 0, 1, 2, 57);
            roundMajority(workspace, 2, 3, 4, 0, 1, 58);
            roundMajority(workspace, 1, 2, 3, 4, 0, 59);

            roundParityFinal(workspace, 0, 1, 2, 3, 4, 60);
            roundParityFinal(workspace, 4, 0, 1, 2, 3, 61);
            roundParityFinal(workspace, 3, 4, 0, 1, 2, 62);
            roundParityFinal(workspace, 2, 3, 4, 0, 1, 63);
            roundParityFinal(workspace, 1, 2, 3, 4, 0, 64);
            roundParityFinal(workspace, 0, 1, 2, 3, 4, 65);
            roundParityFinal(workspace, 4, 0, 1, 2, 3, 66);
            roundParityFinal(workspace, 3, 4, 0, 1, 2, 67);
            roundParityFinal(workspace, 2, 3, 4, 0, 1, 68);
            roundParityFinal(workspace, 1, 2, 3, 4, 0, 69);
            roundParityFinal(workspace, 0, 1, 2, 3, 4, 70);
            roundParityFinal(workspace, 4, 0, 1, 2, 3, 71);
            roundParityFinal(workspace, 3, 4, 0, 1, 2, 72);
            roundParityFinal(workspace, 2, 3, 4, 0, 1, 73);
            roundParityFinal(workspace, 1, 2, 3, 4, 0, 74);
            roundParityFinal(workspace, 0, 1, 2, 3, 4, 75);
            roundParityFinal(workspace, 4, 0, 1, 2, 3, 76);
            roundParityFinal(workspace, 3, 4, 0, 1, 2, 77);
            roundParityFinal(workspace, 2, 3, 4, 0, 1, 78);
            roundParityFinal(workspace, 1, 2, 3, 4, 0, 79);

            // Adds the block result into the chaining state with int wraparound.
            state[0] += workspace[0];
            state[1] += workspace[1];
            state[2] += workspace[2];
            state[3] += workspace[3];
            state[4] += workspace[4];

            bufferOffset = 0;
        }
    }

    private void finish()
    {
        // The bit count is captured big-endian before padding, since each padding byte passes
        // through update and raises count by 8.
        byte[] countBuffer = new byte[8];

        for (int j = 0; j < 8; j++) countBuffer[j] = ((byte) (int)((count >>> (7 - j << 3) & 0xFF)));

        // Appends the single 0x80 marker, then zeros until 56 bytes of the block are used, leaving
        // 8 for the length. If the data ended past offset 55 the zeros first complete a block:
        // with 60 bytes of data the marker lands at 60, zeros fill to 64 and compress, then 56
        // more zeros follow.
        update((byte) -128);

        while (bufferOffset != 56)  update((byte) 0);

        // These 8 bytes fill offsets 56 to 63, which compresses the final block.
        update(countBuffer);

        // Writes each state word high byte first: digest byte i comes from word i>>2 shifted right
        // by 24, 16, 8 or 0 for i&3 = 0 to 3.
        for (int i = 0; i < 20; i++) digest[i] = ((byte) (state[(i >> 2)] >> (3 - (i & 0x3) << 3)));
    }

    /**
     * Formats the 20 digest bytes as 40 lowercase hex chars, high nibble first; a nibble above 9
     * maps from 'a' onward, so byte 0x3f becomes "3f".
     */
    private String toHex()
    {
        StringBuilder localStringBuilder = new StringBuilder();

        for (int i = 0; i < 20; i++)
        {
            // The & 0xF drops the sign bits that a negative byte carries once promoted to int.
            char c1 = (char)((digest[i] >>> 4) & 0xF);
            char c2 = (char)(digest[i] & 0xF);
            char c3 = (char)(c1 > '\t' ? 'a' + (c1 - '\n') : c1 + '0');
            char c4 = (char)(c2 > '\t' ? 'a' + (c2 - '\n') : c2 + '0');

            localStringBuilder.append(c3);
            localStringBuilder.append(c4);
        }

        return localStringBuilder.toString();
    }

    /**
     * Joins the parts in the order first, image, last, suffix, which differs from the parameter
     * order, reverses that text and hashes it, then reverses the 40-char hex and keeps the 16
     * chars from index 24; these are the digest's first 16 hex digits in reverse order. A null
     * part is appended as "null".
     */
    public static final String hashSubstring ( String first, String last, String image, String suffix )
    {
    	Sha1Hash hash;
    	StringBuilder reverseBuilder;

        (reverseBuilder = new StringBuilder( )).append( first );
        
        reverseBuilder.append( image );
        reverseBuilder.append( last  );
        reverseBuilder.append( suffix );
        reverseBuilder.reverse( );

        ( hash = new Sha1Hash( ) ).init();
        hash.updateFromString( reverseBuilder.toString() );
        hash.finish();

        ( reverseBuilder = new StringBuilder( ) ).append( hash.toHex( ) );
        reverseBuilder.reverse( );
        return reverseBuilder.toString().substring( 24 );
    }

    /**
     * Hashes the reversal of last + image + first and returns all 40 hex chars unreversed; e.g.
     * parts "ab", "c" and "d" hash the text "dcba".
     */
    public static final String hashConcat ( String last, String image, String first )
    {
    	Sha1Hash hash;
    	StringBuilder reverseBuilder;

        (reverseBuilder = new StringBuilder( )).append( last  );
        reverseBuilder.append( image );
        reverseBuilder.append( first );
        reverseBuilder.reverse( );

        ( hash = new Sha1Hash( ) ).init();
        hash.updateFromString(reverseBuilder.toString());
        hash.finish();

        return hash.toHex();
    }

    /**
     * last, first and image must each be non-empty, since their first chars are read; an empty one
     * throws StringIndexOutOfBoundsException. The result is the reversed 40-char hex of the hash.
     */
    public static final String hashReplacing ( String last, String first, String image, String suffix )
    {
    	Sha1Hash hash;
    	StringBuilder reverseBuilder;

        (reverseBuilder = new StringBuilder( )).append( last.replace(first.charAt( 0 ), image.charAt( 0 ) ) );
        reverseBuilder.reverse( );
        reverseBuilder.append( image.replace ( last.charAt( 0 ), first.charAt( 0 ) ) );
        reverseBuilder.reverse( );
        reverseBuilder.append( first.replace(last.charAt( 0 ), image.charAt( 0 ) ) );
        reverseBuilder.reverse( );
        reverseBuilder.append( suffix.replace(last.charAt( 0 ),first.charAt( 0 ) ) );
        reverseBuilder.reverse();

        ( hash = new Sha1Hash( ) ).init();
        hash.updateFromString(reverseBuilder.toString());
        hash.finish();

        ( reverseBuilder = new StringBuilder( ) ).append(hash.toHex());
        reverseBuilder.reverse();
        return reverseBuilder.toString();
    }
}
