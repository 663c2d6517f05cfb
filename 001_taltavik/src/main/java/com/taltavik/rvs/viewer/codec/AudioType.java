/*
 * Maps each audio codec to the integer code the engine uses, and back, through intValue and
 * valueOfInt.
 */
package com.taltavik.rvs.viewer.codec;

/**
 * audio type
 *
 */
public enum AudioType {
    AAC(10500),
    G711A(10600),
    PCM16(21200),
    INVALID(29999)
    ;

    private int value;
    AudioType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Unknown codes return INVALID rather than throwing.
     */
    public static AudioType valueOfInt(int value){
        // Example: valueOfInt(10600) gives G711A, while 29999 reaches the default branch and also
        // yields INVALID.
        switch (value){
            case 10500:
                return AudioType.AAC;
            case 10600:
                return AudioType.G711A;
            case 21200:
                return AudioType.PCM16;
            default:
                return AudioType.INVALID;
        }

    }

}
