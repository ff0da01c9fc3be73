/*
 * Implements the KeySpec marker interface to carry a size plus two two-dimensional short tables
 * and a weights array, returned by the getters exactly as stored.
 */
package keyspec;

import java.security.spec.KeySpec;

public class CurveParams implements KeySpec {
    private short[][] tableA;
    private short[][] tableB;
    private short[] weights;
    private int size;

    /**
     * Arrays are stored by reference, so later changes by the caller show through the getters.
     */
    public CurveParams(int size, short[][] tableA, short[][] tableB, short[] weights) {
        this.size = size;
        this.tableA = tableA;
        this.tableB = tableB;
        this.weights = weights;
    }

    public short[][] getTableA() {
        return this.tableA;
    }

    public short[] getWeights() {
        return this.weights;
    }

    public short[][] getTableB() {
        return this.tableB;
    }

    public int getSize() {
        return this.size;
    }
}
