/*
 * Precomputes and applies the building blocks of a real forward FFT. The constructor sizes both
 * arrays from n and calls factorize, which fills the factor list and each pass's twiddle blocks.
 * Each radix method is one butterfly pass: it reads cc as (ido, l1, ip), writes ch as (ido, ip,
 * l1) and takes twiddles from wa starting at offset. For each i ≥ 3 a pass writes one coefficient
 * at i and a conjugated one at the mirror index ic = ido + 2 - i, keeping the packed half-spectrum
 * of real data. The passes keep no state besides the arrays passed in.
 */
package app.fft;

/**
 * Tables and passes of a mixed-radix forward FFT of n real values, in FFTPACK's rfftf layout.
 * twiddles holds n work values, then the n twiddle factors, then n, the factor count and the
 * factors; scratch is the work array the passes write to in turn. The caller runs the passes from
 * the last factor to the first. The result is r0, then the real and imaginary part of each
 * coefficient k = 1, 2, ... (and r(n/2) last when n is even).
 */
public class FftBuffer {
    public final int n;
    /**
     * The 15 extra slots fit n, the count and at most 13 factors.
     */
    public final double[] twiddles;
    public final double[] scratch;

    public FftBuffer(int n) {
        this.n = n;
        this.twiddles = new double[2 * n + 15];
        this.scratch = new double[n];
        factorize();
    }

    /**
     * rffti: splits n into factors 4, 2, 3, 5 and then odd numbers, a 2 first, and computes the
     * twiddle factors of each pass but the last.
     */
    public void factorize() {
        // Factor data begins at index 2n: n at 2n, the count at 2n + 1, and the factors from 2n +
        // 2.
        int ifac = 2 * n;
        int remaining = n;
        int count = 0;
        int tryIndex = 0;
        int factor = 0;
        int[] first = {4, 2, 3, 5};
        while (remaining != 1) {
            // Trial divisors run 4, 2, 3, 5, then 7, 9, 11 and on. An odd composite never divides,
            // since its smaller prime factors were already removed.
            factor = tryIndex < 4 ? first[tryIndex] : factor + 2;
            tryIndex++;
            // With n = 8, 4 divides and leaves 2; then 2 divides, count becomes 2, and the shift
            // turns [4, 2] into [2, 4].
            while (remaining % factor == 0) {
                count++;
                twiddles[ifac + count + 1] = factor;
                remaining /= factor;
                // A 2 found after other factors moves to the front and the earlier ones shift up a
                // slot; 4 is tried first, so at most one 2 ever appears.
                if (factor == 2 && count != 1) {
                    for (int i = count; i >= 2; i--) {
                        twiddles[ifac + i + 1] = twiddles[ifac + i];
                    }
                    twiddles[ifac + 2] = 2;
                }
            }
        }
        twiddles[ifac] = n;
        twiddles[ifac + 1] = count;
        double argh = 2 * Math.PI / n;
        int is = 0;
        int l1 = 1;
        // The last factor gets no twiddles: for it l2 = n and ido = 1, so its inner loop would not
        // run anyway.
        for (int k = 0; k < count - 1; k++) {
            int ip = (int) twiddles[ifac + k + 2];
            int ld = 0;
            // l1 is the product of the factors before this one, and ido = n / l2 is the length
            // each butterfly of this pass works on.
            int l2 = l1 * ip;
            int ido = n / l2;
            // Each of the ip - 1 blocks is ido long and holds (cos, sin) pairs for fi = 1 .. (ido
            // - 1) / 2 at angle fi · j · l1 · 2π/n. With n = 8 and factors [2, 4], the pass for 2
            // has ido = 4 and one block, so cos and sin of 2π/8 land at twiddles[8] and
            // twiddles[9].
            for (int j = 1; j < ip; j++) {
                ld += l1;
                int i = is;
                double argld = ld * argh;
                double fi = 0;
                for (int ii = 3; ii <= ido; ii += 2) {
                    i += 2;
                    fi++;
                    twiddles[n + i - 2] = Math.cos(fi * argld);
                    twiddles[n + i - 1] = Math.sin(fi * argld);
                }
                is += ido;
            }
            l1 = l2;
        }
    }

    /** Index of cc(i, k, j) in an (ido, l1, ip) array, 1-based as in FFTPACK. */
    private static int in(int ido, int l1, int i, int k, int j) {
        // Column-major with i fastest: in(4, 2, 1, 1, 2) = 8, the first value of the second half.
        return (i - 1) + ido * ((k - 1) + l1 * (j - 1));
    }

    /** Index of ch(i, j, k) in an (ido, ip, l1) array. */
    private static int out(int ido, int ip, int i, int j, int k) {
        // Same scheme with the last two dimensions swapped: out(4, 2, 1, 2, 1) = 4.
        return (i - 1) + ido * ((j - 1) + ip * (k - 1));
    }

    /**
     * radf2: cc is (ido, l1, 2), ch is (ido, 2, l1), and wa from offset holds this pass's single
     * block of (cos, sin) pairs.
     */
    public void radix2(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        for (int k = 1; k <= l1; k++) {
            // Sum and difference of the first values of both halves; with ido = 1 they are the
            // whole result, so n = 2 and input [3, 1] give [4, 2], that is r0 and then r1.
            ch[out(ido, 2, 1, 1, k)] = cc[in(ido, l1, 1, k, 1)] + cc[in(ido, l1, 1, k, 2)];
            ch[out(ido, 2, ido, 2, k)] = cc[in(ido, l1, 1, k, 1)] - cc[in(ido, l1, 1, k, 2)];
        }
        if (ido < 2) {
            return;
        }
        // ido = 2 has no pair with i ≥ 3 and goes straight to the middle-value loop.
        if (ido > 2) {
            for (int k = 1; k <= l1; k++) {
                for (int i = 3; i <= ido; i += 2) {
                    int ic = ido + 2 - i;
                    double w1r = wa[offset + i - 3], w1i = wa[offset + i - 2];
                    // tr2 + i·ti2 is the second-half value times the conjugate of (w1r, w1i), the
                    // rotation of the forward direction.
                    double tr2 = w1r * cc[in(ido, l1, i - 1, k, 2)] + w1i * cc[in(ido, l1, i, k, 2)];
                    double ti2 = w1r * cc[in(ido, l1, i, k, 2)] - w1i * cc[in(ido, l1, i - 1, k, 2)];
                    // The sum goes to index i of the first half and the conjugated difference to
                    // ic of the second; with ido = 6, i = 3 gives ic = 5.
                    ch[out(ido, 2, i, 1, k)] = cc[in(ido, l1, i, k, 1)] + ti2;
                    ch[out(ido, 2, ic, 2, k)] = ti2 - cc[in(ido, l1, i, k, 1)];
                    ch[out(ido, 2, i - 1, 1, k)] = cc[in(ido, l1, i - 1, k, 1)] + tr2;
                    ch[out(ido, 2, ic - 1, 2, k)] = cc[in(ido, l1, i - 1, k, 1)] - tr2;
                }
            }
            // Odd ido has no middle value; even ido still needs i = ido, which the loop below
            // handles.
            if (ido % 2 == 1) {
                return;
            }
        }
        // The middle value's twiddle is a quarter turn, so the product only swaps and negates and
        // needs no wa lookup.
        for (int k = 1; k <= l1; k++) {
            ch[out(ido, 2, 1, 2, k)] = -cc[in(ido, l1, ido, k, 2)];
            ch[out(ido, 2, ido, 1, k)] = cc[in(ido, l1, ido, k, 1)];
        }
    }

    /**
     * radf3: taur and taui are cos and sin of 2π/3; cc is (ido, l1, 3) and ch is (ido, 3, l1).
     */
    public void radix3(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        final double taur = -0.5, taui = Math.sqrt(3) / 2;
        for (int k = 1; k <= l1; k++) {
            // With ido = 1 the three outputs are r0, re1 and im1, so input [0, 1, 0] gives 1, -0.5
            // and -√3/2.
            double cr2 = cc[in(ido, l1, 1, k, 2)] + cc[in(ido, l1, 1, k, 3)];
            ch[out(ido, 3, 1, 1, k)] = cc[in(ido, l1, 1, k, 1)] + cr2;
            ch[out(ido, 3, 1, 3, k)] = taui * (cc[in(ido, l1, 1, k, 3)] - cc[in(ido, l1, 1, k, 2)]);
            ch[out(ido, 3, ido, 2, k)] = cc[in(ido, l1, 1, k, 1)] + taur * cr2;
        }
        if (ido == 1) {
            return;
        }
        for (int k = 1; k <= l1; k++) {
            for (int i = 3; i <= ido; i += 2) {
                int ic = ido + 2 - i;
                double w1r = wa[offset + i - 3], w1i = wa[offset + i - 2];
                // The two twiddles come from consecutive blocks: block 1 at offset and block 2 at
                // offset + ido.
                double w2r = wa[offset + ido + i - 3], w2i = wa[offset + ido + i - 2];
                double dr2 = w1r * cc[in(ido, l1, i - 1, k, 2)] + w1i * cc[in(ido, l1, i, k, 2)];
                double di2 = w1r * cc[in(ido, l1, i, k, 2)] - w1i * cc[in(ido, l1, i - 1, k, 2)];
                double dr3 = w2r * cc[in(ido, l1, i - 1, k, 3)] + w2i * cc[in(ido, l1, i, k, 3)];
                double di3 = w2r * cc[in(ido, l1, i, k, 3)] - w2i * cc[in(ido, l1, i - 1, k, 3)];
                double cr2 = dr2 + dr3;
                double ci2 = di2 + di3;
                ch[out(ido, 3, i - 1, 1, k)] = cc[in(ido, l1, i - 1, k, 1)] + cr2;
                ch[out(ido, 3, i, 1, k)] = cc[in(ido, l1, i, k, 1)] + ci2;
                double tr2 = cc[in(ido, l1, i - 1, k, 1)] + taur * cr2;
                double ti2 = cc[in(ido, l1, i, k, 1)] + taur * ci2;
                // Column 3 at i gets (tr2 + tr3, ti2 + ti3), and column 2 at ic gets the conjugate
                // of (tr2 - tr3, ti2 - ti3).
                double tr3 = taui * (di2 - di3);
                double ti3 = taui * (dr3 - dr2);
                ch[out(ido, 3, i - 1, 3, k)] = tr2 + tr3;
                ch[out(ido, 3, ic - 1, 2, k)] = tr2 - tr3;
                ch[out(ido, 3, i, 3, k)] = ti2 + ti3;
                ch[out(ido, 3, ic, 2, k)] = ti3 - ti2;
            }
        }
    }

    /**
     * radf4: hsqt2 is √0.5, the cosine and sine of an eighth turn; cc is (ido, l1, 4) and ch is
     * (ido, 4, l1).
     */
    public void radix4(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        final double hsqt2 = Math.sqrt(0.5);
        for (int k = 1; k <= l1; k++) {
            // With ido = 1 the outputs are r0, re1, im1 and r2, so input [1, 2, 3, 4] gives [10,
            // -2, 2, -2].
            double tr1 = cc[in(ido, l1, 1, k, 2)] + cc[in(ido, l1, 1, k, 4)];
            double tr2 = cc[in(ido, l1, 1, k, 1)] + cc[in(ido, l1, 1, k, 3)];
            ch[out(ido, 4, 1, 1, k)] = tr1 + tr2;
            ch[out(ido, 4, ido, 4, k)] = tr2 - tr1;
            ch[out(ido, 4, ido, 2, k)] = cc[in(ido, l1, 1, k, 1)] - cc[in(ido, l1, 1, k, 3)];
            ch[out(ido, 4, 1, 3, k)] = cc[in(ido, l1, 1, k, 4)] - cc[in(ido, l1, 1, k, 2)];
        }
        if (ido < 2) {
            return;
        }
        if (ido > 2) {
            for (int k = 1; k <= l1; k++) {
                for (int i = 3; i <= ido; i += 2) {
                    int ic = ido + 2 - i;
                    double w1r = wa[offset + i - 3], w1i = wa[offset + i - 2];
                    double w2r = wa[offset + ido + i - 3], w2i = wa[offset + ido + i - 2];
                    // w1, w2 and w3 come from the pass's three blocks at offset, offset + ido and
                    // offset + 2·ido.
                    double w3r = wa[offset + 2 * ido + i - 3], w3i = wa[offset + 2 * ido + i - 2];
                    // Each (cr, ci) is an input times the conjugate of its twiddle, as in radix2.
                    double cr2 = w1r * cc[in(ido, l1, i - 1, k, 2)] + w1i * cc[in(ido, l1, i, k, 2)];
                    double ci2 = w1r * cc[in(ido, l1, i, k, 2)] - w1i * cc[in(ido, l1, i - 1, k, 2)];
                    double cr3 = w2r * cc[in(ido, l1, i - 1, k, 3)] + w2i * cc[in(ido, l1, i, k, 3)];
                    double ci3 = w2r * cc[in(ido, l1, i, k, 3)] - w2i * cc[in(ido, l1, i - 1, k, 3)];
                    double cr4 = w3r * cc[in(ido, l1, i - 1, k, 4)] + w3i * cc[in(ido, l1, i, k, 4)];
                    double ci4 = w3r * cc[in(ido, l1, i, k, 4)] - w3i * cc[in(ido, l1, i - 1, k, 4)];
                    double tr1 = cr2 + cr4;
                    double tr4 = cr4 - cr2;
                    double ti1 = ci2 + ci4;
                    double ti4 = ci2 - ci4;
                    double ti2 = cc[in(ido, l1, i, k, 1)] + ci3;
                    double ti3 = cc[in(ido, l1, i, k, 1)] - ci3;
                    double tr2 = cc[in(ido, l1, i - 1, k, 1)] + cr3;
                    double tr3 = cc[in(ido, l1, i - 1, k, 1)] - cr3;
                    ch[out(ido, 4, i - 1, 1, k)] = tr1 + tr2;
                    ch[out(ido, 4, ic - 1, 4, k)] = tr2 - tr1;
                    ch[out(ido, 4, i, 1, k)] = ti1 + ti2;
                    ch[out(ido, 4, ic, 4, k)] = ti1 - ti2;
                    ch[out(ido, 4, i - 1, 3, k)] = ti4 + tr3;
                    ch[out(ido, 4, ic - 1, 2, k)] = tr3 - ti4;
                    ch[out(ido, 4, i, 3, k)] = tr4 + ti3;
                    ch[out(ido, 4, ic, 2, k)] = tr4 - ti3;
                }
            }
            if (ido % 2 == 1) {
                return;
            }
        }
        // For even ido, the middle value's twiddles are eighth turns, so they reduce to sums and
        // differences scaled by √0.5.
        for (int k = 1; k <= l1; k++) {
            double ti1 = -hsqt2 * (cc[in(ido, l1, ido, k, 2)] + cc[in(ido, l1, ido, k, 4)]);
            double tr1 = hsqt2 * (cc[in(ido, l1, ido, k, 2)] - cc[in(ido, l1, ido, k, 4)]);
            ch[out(ido, 4, ido, 1, k)] = tr1 + cc[in(ido, l1, ido, k, 1)];
            ch[out(ido, 4, ido, 3, k)] = cc[in(ido, l1, ido, k, 1)] - tr1;
            ch[out(ido, 4, 1, 2, k)] = ti1 - cc[in(ido, l1, ido, k, 3)];
            ch[out(ido, 4, 1, 4, k)] = ti1 + cc[in(ido, l1, ido, k, 3)];
        }
    }

    /**
     * radf5: (tr11, ti11) and (tr12, ti12) are cos and sin of 2π/5 and 4π/5.
     */
    public void radix5(int ido, int l1, double[] cc, double[] ch, double[] wa, int offset) {
        final double tr11 = Math.cos(2 * Math.PI / 5), ti11 = Math.sin(2 * Math.PI / 5);
        final double tr12 = Math.cos(4 * Math.PI / 5), ti12 = Math.sin(4 * Math.PI / 5);
        for (int k = 1; k <= l1; k++) {
            // Inputs pair with their mirrors, 2 with 5 and 3 with 4: sums feed the cosine terms
            // and differences the sine terms. With ido = 1 the outputs are r0, re1, im1, re2 and
            // im2.
            double cr2 = cc[in(ido, l1, 1, k, 5)] + cc[in(ido, l1, 1, k, 2)];
            double ci5 = cc[in(ido, l1, 1, k, 5)] - cc[in(ido, l1, 1, k, 2)];
            double cr3 = cc[in(ido, l1, 1, k, 4)] + cc[in(ido, l1, 1, k, 3)];
            double ci4 = cc[in(ido, l1, 1, k, 4)] - cc[in(ido, l1, 1, k, 3)];
            ch[out(ido, 5, 1, 1, k)] = cc[in(ido, l1, 1, k, 1)] + cr2 + cr3;
            ch[out(ido, 5, ido, 2, k)] = cc[in(ido, l1, 1, k, 1)] + tr11 * cr2 + tr12 * cr3;
            ch[out(ido, 5, 1, 3, k)] = ti11 * ci5 + ti12 * ci4;
            ch[out(ido, 5, ido, 4, k)] = cc[in(ido, l1, 1, k, 1)] + tr12 * cr2 + tr11 * cr3;
            ch[out(ido, 5, 1, 5, k)] = ti12 * ci5 - ti11 * ci4;
        }
        if (ido == 1) {
            return;
        }
        for (int k = 1; k <= l1; k++) {
            for (int i = 3; i <= ido; i += 2) {
                int ic = ido + 2 - i;
                // dr and di are indexed by input number j = 2..5, leaving slots 0 and 1 unused;
                // j's twiddle is in block j - 1, at offset + (j - 2) · ido.
                double[] dr = new double[6];
                double[] di = new double[6];
                for (int j = 2; j <= 5; j++) {
                    double wr = wa[offset + (j - 2) * ido + i - 3], wi = wa[offset + (j - 2) * ido + i - 2];
                    dr[j] = wr * cc[in(ido, l1, i - 1, k, j)] + wi * cc[in(ido, l1, i, k, j)];
                    di[j] = wr * cc[in(ido, l1, i, k, j)] - wi * cc[in(ido, l1, i - 1, k, j)];
                }
                double cr2 = dr[2] + dr[5];
                double ci5 = dr[5] - dr[2];
                double cr5 = di[2] - di[5];
                double ci2 = di[2] + di[5];
                double cr3 = dr[3] + dr[4];
                double ci4 = dr[4] - dr[3];
                double cr4 = di[3] - di[4];
                double ci3 = di[3] + di[4];
                ch[out(ido, 5, i - 1, 1, k)] = cc[in(ido, l1, i - 1, k, 1)] + cr2 + cr3;
                ch[out(ido, 5, i, 1, k)] = cc[in(ido, l1, i, k, 1)] + ci2 + ci3;
                double tr2 = cc[in(ido, l1, i - 1, k, 1)] + tr11 * cr2 + tr12 * cr3;
                double ti2 = cc[in(ido, l1, i, k, 1)] + tr11 * ci2 + tr12 * ci3;
                double tr3 = cc[in(ido, l1, i - 1, k, 1)] + tr12 * cr2 + tr11 * cr3;
                double ti3 = cc[in(ido, l1, i, k, 1)] + tr12 * ci2 + tr11 * ci3;
                double tr5 = ti11 * cr5 + ti12 * cr4;
                double ti5 = ti11 * ci5 + ti12 * ci4;
                double tr4 = ti12 * cr5 - ti11 * cr4;
                double ti4 = ti12 * ci5 - ti11 * ci4;
                // Rotated sums fill columns 3 and 5 at i, and the conjugated differences go to the
                // mirror index ic in columns 2 and 4.
                ch[out(ido, 5, i - 1, 3, k)] = tr2 + tr5;
                ch[out(ido, 5, ic - 1, 2, k)] = tr2 - tr5;
                ch[out(ido, 5, i, 3, k)] = ti2 + ti5;
                ch[out(ido, 5, ic, 2, k)] = ti5 - ti2;
                ch[out(ido, 5, i - 1, 5, k)] = tr3 + tr4;
                ch[out(ido, 5, ic - 1, 4, k)] = tr3 - tr4;
                ch[out(ido, 5, i, 5, k)] = ti3 + ti4;
                ch[out(ido, 5, ic, 4, k)] = ti4 - ti3;
            }
        }
    }

    /**
     * radfg, the pass for any odd factor ip. cc, c1 and c2 are one array seen as (ido, ip, l1),
     * (ido, l1, ip) and (idl1, ip); ch and ch2 another, seen as (ido, l1, ip) and (idl1, ip).
     */
    public void radixGeneric(int ido, int ip, int l1, int idl1, double[] cc, double[] c1, double[] c2,
                             double[] ch, double[] ch2, double[] wa, int offset) {
        double arg = 2 * Math.PI / ip;
        double dcp = Math.cos(arg);
        double dsp = Math.sin(arg);
        // ipph counts the first column plus the (ip - 1) / 2 mirrored pairs, so ip = 7 gives 4. jc
        // = ipp2 - j is j's mirror, 7 for j = 2.
        int ipph = (ip + 1) / 2;
        int ipp2 = ip + 2;
        int idp2 = ido + 2;
        // With ido = 1 the first column is copied from ch2 into c2 and the twiddle steps are
        // skipped; otherwise it is copied the other way and the steps follow.
        if (ido == 1) {
            for (int ik = 0; ik < idl1; ik++) {
                c2[ik] = ch2[ik];
            }
        } else {
            for (int ik = 0; ik < idl1; ik++) {
                ch2[ik] = c2[ik];
            }
            // The first value of each column needs no twiddle and is copied as it is.
            for (int j = 2; j <= ip; j++) {
                for (int k = 1; k <= l1; k++) {
                    ch[in(ido, l1, 1, k, j)] = c1[in(ido, l1, 1, k, j)];
                }
            }
            // is steps one block of ido per column, so column j reads block j - 1 and multiplies
            // each value pair by the conjugate twiddle into ch.
            int is = -ido;
            for (int j = 2; j <= ip; j++) {
                is += ido;
                for (int k = 1; k <= l1; k++) {
                    int idij = is;
                    for (int i = 3; i <= ido; i += 2) {
                        idij += 2;
                        double wr = wa[offset + idij - 2], wi = wa[offset + idij - 1];
                        ch[in(ido, l1, i - 1, k, j)] = wr * c1[in(ido, l1, i - 1, k, j)] + wi * c1[in(ido, l1, i, k, j)];
                        ch[in(ido, l1, i, k, j)] = wr * c1[in(ido, l1, i, k, j)] - wi * c1[in(ido, l1, i - 1, k, j)];
                    }
                }
            }
            // Columns j and jc are folded together: the sums go to column j and the differences to
            // column jc.
            for (int j = 2; j <= ipph; j++) {
                int jc = ipp2 - j;
                for (int k = 1; k <= l1; k++) {
                    for (int i = 3; i <= ido; i += 2) {
                        c1[in(ido, l1, i - 1, k, j)] = ch[in(ido, l1, i - 1, k, j)] + ch[in(ido, l1, i - 1, k, jc)];
                        c1[in(ido, l1, i - 1, k, jc)] = ch[in(ido, l1, i, k, j)] - ch[in(ido, l1, i, k, jc)];
                        c1[in(ido, l1, i, k, j)] = ch[in(ido, l1, i, k, j)] + ch[in(ido, l1, i, k, jc)];
                        c1[in(ido, l1, i, k, jc)] = ch[in(ido, l1, i - 1, k, jc)] - ch[in(ido, l1, i - 1, k, j)];
                    }
                }
            }
        }
        // The first values get the same folding: the sum goes to j, and jc minus j goes to jc.
        for (int j = 2; j <= ipph; j++) {
            int jc = ipp2 - j;
            for (int k = 1; k <= l1; k++) {
                c1[in(ido, l1, 1, k, j)] = ch[in(ido, l1, 1, k, j)] + ch[in(ido, l1, 1, k, jc)];
                c1[in(ido, l1, 1, k, jc)] = ch[in(ido, l1, 1, k, jc)] - ch[in(ido, l1, 1, k, j)];
            }
        }
        double ar1 = 1;
        double ai1 = 0;
        // (ar1, ai1) is turned by (dcp, dsp) each step, so for l it is the cos and sin of (l -
        // 1)·2π/ip; ip = 7, l = 3 gives 4π/7.
        for (int l = 2; l <= ipph; l++) {
            int lc = ipp2 - l;
            double ar1h = dcp * ar1 - dsp * ai1;
            ai1 = dcp * ai1 + dsp * ar1;
            ar1 = ar1h;
            for (int ik = 0; ik < idl1; ik++) {
                // Column l gathers the cosine-weighted sums and column lc the sine-weighted
                // differences, starting with the j = 2 term.
                ch2[ik + idl1 * (l - 1)] = c2[ik] + ar1 * c2[ik + idl1];
                ch2[ik + idl1 * (lc - 1)] = ai1 * c2[ik + idl1 * (ip - 1)];
            }
            double dc2 = ar1;
            double ds2 = ai1;
            double ar2 = ar1;
            double ai2 = ai1;
            // (ar2, ai2) is turned by (ar1, ai1) each step, reaching angle (j - 1)(l - 1)·2π/ip;
            // ip = 7, l = 2, j = 3 gives 4π/7.
            for (int j = 3; j <= ipph; j++) {
                int jc = ipp2 - j;
                double ar2h = dc2 * ar2 - ds2 * ai2;
                ai2 = dc2 * ai2 + ds2 * ar2;
                ar2 = ar2h;
                for (int ik = 0; ik < idl1; ik++) {
                    ch2[ik + idl1 * (l - 1)] += ar2 * c2[ik + idl1 * (j - 1)];
                    ch2[ik + idl1 * (lc - 1)] += ai2 * c2[ik + idl1 * (jc - 1)];
                }
            }
        }
        // Column 1 becomes the plain total: the first column plus every folded sum column, each
        // already holding x_j + x_jc.
        for (int j = 2; j <= ipph; j++) {
            for (int ik = 0; ik < idl1; ik++) {
                ch2[ik] += c2[ik + idl1 * (j - 1)];
            }
        }
        // From here the results go back into cc, in the (ido, ip, l1) output order.
        for (int k = 1; k <= l1; k++) {
            for (int i = 1; i <= ido; i++) {
                cc[out(ido, ip, i, 1, k)] = ch[in(ido, l1, i, k, 1)];
            }
        }
        for (int j = 2; j <= ipph; j++) {
            int jc = ipp2 - j;
            int j2 = j + j;
            for (int k = 1; k <= l1; k++) {
                // Column j's first value goes to the last row of output column 2j - 2 and column
                // jc's to row 1 of column 2j - 1, so j = 2 fills columns 2 and 3.
                cc[out(ido, ip, ido, j2 - 2, k)] = ch[in(ido, l1, 1, k, j)];
                cc[out(ido, ip, 1, j2 - 1, k)] = ch[in(ido, l1, 1, k, jc)];
            }
        }
        if (ido == 1) {
            return;
        }
        for (int j = 2; j <= ipph; j++) {
            int jc = ipp2 - j;
            int j2 = j + j;
            for (int k = 1; k <= l1; k++) {
                for (int i = 3; i <= ido; i += 2) {
                    int ic = idp2 - i;
                    // Each pair from columns j and jc becomes a coefficient at i in column 2j - 1
                    // and a conjugated one at ic in column 2j - 2, the same placement radix3 and
                    // radix5 use.
                    cc[out(ido, ip, i - 1, j2 - 1, k)] = ch[in(ido, l1, i - 1, k, j)] + ch[in(ido, l1, i - 1, k, jc)];
                    cc[out(ido, ip, ic - 1, j2 - 2, k)] = ch[in(ido, l1, i - 1, k, j)] - ch[in(ido, l1, i - 1, k, jc)];
                    cc[out(ido, ip, i, j2 - 1, k)] = ch[in(ido, l1, i, k, j)] + ch[in(ido, l1, i, k, jc)];
                    cc[out(ido, ip, ic, j2 - 2, k)] = ch[in(ido, l1, i, k, jc)] - ch[in(ido, l1, i, k, j)];
                }
            }
        }
    }
}
