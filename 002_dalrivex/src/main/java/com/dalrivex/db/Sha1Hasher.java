/*
 * Computes the SHA-1 digest of a text and returns it as 40 lowercase hex digits. hashConcatenated
 * is the entry point: it builds a hasher, loads the starting chain values and feeds the text byte
 * by byte through update. Each time a 64-byte block fills, update runs the 80-round compression.
 * Finally, finish pads the message and writes the state out as digest bytes for toHex.
 */
package com.dalrivex.db;

public final class Sha1Hasher {
    /**
     * Five 32-bit chain values; after each block the working result is added into them.
     */
    private int[] state = new int[5];
    /**
     * Message length in bits, raised by 8 for every byte passed to update.
     */
    private long count;
    private byte[] digest;
    /**
     * Circular buffer of 16 words that first holds the current block's raw bytes, then is
     * overwritten in place with the expanded words for rounds 16 to 79.
     */
    private int[] schedule = new int[16];
    /**
     * Bytes of the current 64-byte block received so far, 0 to 63 between calls.
     */
    private int bufferIndex;
    private int[] working = new int[5];

    public Sha1Hasher() {
        this.state = new int[5];
        this.count = 0L;
        if (this.schedule == null) {
            this.schedule = new int[16];
        }

        this.digest = new byte[20];
    }

    private synchronized void update(final byte[] data, final int offset, final int length) {
        for(int i = 0; i < length; ++i) {
            this.update(data[i]);
        }

    }

    private synchronized void update(final byte[] data) {
        this.update(data, 0, data.length);
    }

    /**
     * Each char is cast to byte, so only its low 8 bits are hashed.
     */
    private void updateString(final String s) {
        int l = s.length();
        for(int i = 0; i < l; ++i) {
            this.update((byte)s.charAt(i));
        }

    }

    private static int rotateLeft(final int x, final int n) {
        // Precedence makes the right shift x >>> (32 - n); n is 1, 5, 8, 24 or 30 here.
        return x << n | x >>> 32 - n;
    }

    /**
     * Combines the words 3, 8, 14 and 16 rounds back, found at (i+13), (i+8), (i+2) and i modulo
     * 16, and overwrites the oldest. Example: i = 16 reads slots 13, 8, 2 and 0 and stores into
     * slot 0.
     */
    private int expandSchedule(final int i) {
        this.schedule[i & 15] = rotateLeft(this.schedule[i + 13 & 15] ^ this.schedule[i + 8 & 15] ^ this.schedule[i + 2 & 15] ^ this.schedule[i & 15], 1);
        return this.schedule[i & 15];
    }

    /**
     * Rounds 0 to 15: update stored the four bytes lowest-first, so the rotate-and-mask pair
     * reverses them in place into a big-endian word, which later expansion reads. Example: bytes
     * 01,02,03,04 arrive as 0x04030201 and become 0x01020304.
     */
    private void roundIfExpand(final int[] state, int a, final int b, final int c, final int d, final int index, final int sched) {
        int e = state[index];
        // Choice function: each bit takes c where b is 1 and d where b is 0.
        int f = state[b] & (state[c] ^ state[d]) ^ state[d];
        this.schedule[sched] = rotateLeft(this.schedule[sched], 24) & -16711936 | rotateLeft(this.schedule[sched], 8) & 16711935;
        state[index] = e + f + this.schedule[sched] + 1518500249 + rotateLeft(state[a], 5);
        state[b] = rotateLeft(state[b], 30);
    }

    /**
     * Rounds 16 to 19 use the same choice and constant with an expanded word. Every round then
     * rotates b by 30, and callers rotate the index roles each step instead of moving values.
     */
    private void roundIf(final int[] state, int a, final int b, final int c, final int d, final int index, final int p) {
        state[index] += (state[b] & (state[c] ^ state[d]) ^ state[d]) + this.expandSchedule(p) + 1518500249 + rotateLeft(state[a], 5);
        state[b] = rotateLeft(state[b], 30);
    }

    private void roundParity(final int[] state, int a, final int b, final int c, final int d, final int index, final int p) {
        state[index] += (state[b] ^ state[c] ^ state[d]) + this.expandSchedule(p) + 1859775393 + rotateLeft(state[a], 5);
        state[b] = rotateLeft(state[b], 30);
    }

    /**
     * Rounds 40 to 59 use the bitwise majority of b, c and d. Negative literals here and below are
     * round constants written as signed ints.
     */
    private void roundMajority(final int[] state, int a, final int b, final int c, final int d, final int index, final int p) {
        state[index] += ((state[b] | state[c]) & state[d] | state[b] & state[c]) + this.expandSchedule(p) - 1894007588 + rotateLeft(state[a], 5);
        state[b] = rotateLeft(state[b], 30);
    }

    private void roundParityFinal(final int[] state, int a, final int b, final int c, final int d, final int index, final int p) {
        state[index] += (state[b] ^ state[c] ^ state[d]) + this.expandSchedule(p) - 899497514 + rotateLeft(state[a], 5);
        state[b] = rotateLeft(state[b], 30);
    }

    /**
     * mask is the byte's bit position in its word, lowest byte first. The slot is cleared before
     * the OR because the buffer still holds expanded words from the previous block. Example:
     * bufferIndex 6 writes bits 16 to 23 of schedule[1].
     */
    private synchronized void update(final byte b) {
        int mask = 8 * (this.bufferIndex & 3);
        this.count += 8L;
        this.schedule[this.bufferIndex >> 2] &= ~(255 << mask);
        this.schedule[this.bufferIndex >> 2] |= (b & 255) << mask;
        ++this.bufferIndex;
        // A full block runs 80 rounds on a copy of state. Rounds 20 to 39 and 60 to 79 use parity,
        // each with its own constant. The result is added back, and the buffer restarts.
        if (this.bufferIndex == 64) {
            this.working[0] = this.state[0];
            this.working[1] = this.state[1];
            this.working[2] = this.state[2];
            this.working[3] = this.state[3];
            this.working[4] = this.state[4];
            this.roundIfExpand(this.working, 0, 1, 2, 3, 4, 0);
            this.roundIfExpand(this.working, 4, 0, 1, 2, 3, 1);
            this.roundIfExpand(this.working, 3, 4, 0, 1, 2, 2);
            this.roundIfExpand(this.working, 2, 3, 4, 0, 1, 3);
            this.roundIfExpand(this.working, 1, 2, 3, 4, 0, 4);
            this.roundIfExpand(this.working, 0, 1, 2, 3, 4, 5);
            this.roundIfExpand(this.working, 4, 0, 1, 2, 3, 6);
            this.roundIfExpand(this.working, 3, 4, 0, 1, 2, 7);
            this.roundIfExpand(this.working, 2, 3, 4, 0, 1, 8);
            this.roundIfExpand(this.working, 1, 2, 3, 4, 0, 9);
            this.roundIfExpand(this.working, 0, 1, 2, 3, 4, 10);
            this.roundIfExpand(this.working, 4, 0, 1, 2, 3, 11);
            this.roundIfExpand(this.working, 3, 4, 0, 1, 2, 12);
            this.roundIfExpand(this.working, 2, 3, 4, 0, 1, 13);
            this.roundIfExpand(this.working, 1, 2, 3, 4, 0, 14);
            this.roundIfExpand(this.working, 0, 1, 2, 3, 4, 15);
            this.roundIf(this.working, 4, 0, 1, 2, 3, 16);
            this.roundIf(this.working, 3, 4, 0, 1, 2, 17);
            this.roundIf(this.working, 2, 3, 4, 0, 1, 18);
            this.roundIf(this.working, 1, 2, 3, 4, 0, 19);
            this.roundParity(this.working, 0, 1, 2, 3, 4, 20);
            this.roundParity(this.working, 4, 0, 1, 2, 3, 21);
            this.roundParity(this.working, 3, 4, 0, 1, 2, 22);
            this.roundParity(this.working, 2, 3, 4, 0, 1, 23);
            this.roundParity(this.working, 1, 2, 3, 4, 0, 24);
            this.roundParity(this.working, 0, 1, 2, 3, 4, 25);
            this.roundParity(this.working, 4, 0, 1, 2, 3, 26);
            this.roundParity(this.working, 3, 4, 0, 1, 2, 27);
            this.roundParity(this.working, 2, 3, 4, 0, 1, 28);
            this.roundParity(this.working, 1, 2, 3, 4, 0, 29);
            this.roundParity(this.working, 0, 1, 2, 3, 4, 30);
            this.roundParity(this.working, 4, 0, 1, 2, 3, 31);
            this.roundParity(this.working, 3, 4, 0, 1, 2, 32);
            this.roundParity(this.working, 2, 3, 4, 0, 1, 33);
            this.roundParity(this.working, 1, 2, 3, 4, 0, 34);
            this.roundParity(this.working, 0, 1, 2, 3, 4, 35);
            this.roundParity(this.working, 4, 0, 1, 2, 3, 36);
            this.roundParity(this.working, 3, 4, 0, 1, 2, 37);
            this.roundParity(this.working, 2, 3, 4, 0, 1, 38);
            this.roundParity(this.working, 1, 2, 3, 4, 0, 39);
            this.roundMajority(this.working, 0, 1, 2, 3, 4, 40);
            this.roundMajority(this.working, 4, 0, 1, 2, 3, 41);
            this.roundMajority(this.working, 3, 4, 0, 1, 2, 42);
            this.roundMajority(this.working, 2, 3, 4, 0, 1, 43);
            this.roundMajority(this.working, 1, 2, 3, 4, 0, 44);
            this.roundMajority(this.working, 0, 1, 2, 3, 4, 45);
            this.roundMajority(this.working, 4, 0, 1, 2, 3, 46);
            this.roundMajority(this.working, 3, 4, 0, 1, 2, 47);
            this.roundMajority(this.working, 2, 3, 4, 0, 1, 48);
            this.roundMajority(this.working, 1, 2, 3, 4, 0, 49);
            this.roundMajority(this.working, 0, 1, 2, 3, 4, 50);
            this.roundMajority(this.working, 4, 0, 1, 2, 3, 51);
            this.roundMajority(this.working, 3, 4, 0, 1, 2, 52);
            this.roundMajority(this.working, 2, 3, 4, 0, 1, 53);
            this.roundMajority(this.working, 1, 2, 3, 4, 0, 54);
            this.roundMajority(this.working, 0, 1, 2, 3, 4, 55);
            this.roundMajority(this.working, 4, 0, 1, 2, 3, 56);
            this.roundMajority(this.working, 3, 4, 0, 1, 2, 57);
            this.roundMajority(this.working, 2, 3, 4, 0, 1, 58);
            this.roundMajority(this.working, 1, 2, 3, 4, 0, 59);
            this.roundParityFinal(this.working, 0, 1, 2, 3, 4, 60);
            this.roundParityFinal(this.working, 4, 0, 1, 2, 3, 61);
            this.roundParityFinal(this.working, 3, 4, 0, 1, 2, 62);
            this.roundParityFinal(this.working, 2, 3, 4, 0, 1, 63);
            this.roundParityFinal(this.working, 1, 2, 3, 4, 0, 64);
            this.roundParityFinal(this.working, 0, 1, 2, 3, 4, 65);
            this.roundParityFinal(this.working, 4, 0, 1, 2, 3, 66);
            this.roundParityFinal(this.working, 3, 4, 0, 1, 2, 67);
            this.roundParityFinal(this.working, 2, 3, 4, 0, 1, 68);
            this.roundParityFinal(this.working, 1, 2, 3, 4, 0, 69);
            this.roundParityFinal(this.working, 0, 1, 2, 3, 4, 70);
            this.roundParityFinal(this.working, 4, 0, 1, 2, 3, 71);
            this.roundParityFinal(this.working, 3, 4, 0, 1, 2, 72);
            this.roundParityFinal(this.working, 2, 3, 4, 0, 1, 73);
            this.roundParityFinal(this.working, 1, 2, 3, 4, 0, 74);
            this.roundParityFinal(this.working, 0, 1, 2, 3, 4, 75);
            this.roundParityFinal(this.working, 4, 0, 1, 2, 3, 76);
            this.roundParityFinal(this.working, 3, 4, 0, 1, 2, 77);
            this.roundParityFinal(this.working, 2, 3, 4, 0, 1, 78);
            this.roundParityFinal(this.working, 1, 2, 3, 4, 0, 79);
            this.state[0] += this.working[0];
            this.state[1] += this.working[1];
            this.state[2] += this.working[2];
            this.state[3] += this.working[3];
            this.state[4] += this.working[4];
            this.bufferIndex = 0;
        }

    }

    private void finish() {
        byte[] bits = new byte[8];

        int i;
        for(i = 0; i < 8; ++i) {
            // The length is captured before padding because the padding calls also raise count; it
            // is written most significant byte first. Example: a 3-byte text gives 24 in the last
            // byte and zeros before it.
            bits[i] = (byte)((int)(this.count >>> (7 - i << 3) & 255L));
        }

        // Appends a single 1 bit, then zeros until 56 bytes of the block are used, leaving room
        // for the 8 length bytes. If the marker leaves bufferIndex past 56, the zeros run through
        // the next block to 56.
        this.update((byte)-128);

        while (this.bufferIndex != 56) {
            this.update((byte)0);
        }

        // These 8 bytes complete the last block, so update compresses it.
        this.update(bits);

        for(i = 0; i < 20; ++i) {
            // Digest byte i is taken from word i/4, shifted right by 24, 16, 8 or 0 bits.
            this.digest[i] = (byte)(this.state[i >> 2] >> (3 - (i & 3) << 3));
        }

    }

    private String toHex() {
        StringBuilder result = new StringBuilder();

        for(int i = 0; i < 20; ++i) {
            // The masks drop the sign bits added when the byte widens to int.
            char hex1 = (char)(this.digest[i] >>> 4 & 15);
            char hex2 = (char)(this.digest[i] & 15);
            // 97 and 48 are the codes of 'a' and '0', so 10 to 15 become a to f.
            hex1 = (char) (hex1 > 9 ? 97 + (hex1 - 10) : 48 + hex1);
            hex2 = (char) (hex2 > 9 ? 97 + (hex2 - 10) : 48 + hex2);
            result.append(hex1);
            result.append(hex2);
        }

        return result.toString();
    }

    /**
     * Hashes the reversed concatenation of the three fields. Example: "ab", "c" and "d" join to
     * "abcd", which is hashed as "dcba". StringBuilder appends a null field as the text null.
     */
    public static final String hashConcatenated(String field1, final String field2, String field3) {
         final StringBuilder sb = new StringBuilder();
         sb.append(field1);
         sb.append(field2);
         sb.append(field3);
         sb.reverse();
      	 final Sha1Hasher hasher = new Sha1Hasher();
      	 // Standard SHA-1 starting values; the constructor leaves state at zero, so they must be
      	 // set before any byte is fed.
      	 hasher.state[0] =  1732584193;
          hasher.state[1] = -271733879;
          hasher.state[2] = -1732584194;
          hasher.state[3] =  271733878;
          hasher.state[4] = -1009589776;
          hasher.count = 0;
          hasher.digest = new byte[20];
          hasher.bufferIndex = 0;
          hasher.updateString(sb.toString());
          hasher.finish();
          return hasher.toHex();
   }
}
