/*
 * Stores short samples in a fixed circular array. putAll either copies a whole chunk or rejects
 * it, and takeAll returns exactly takeSize samples or null. Equal read and write indices mean
 * empty, so one slot is always left free. takeAll returns the same internal array on every call,
 * so the caller must use it before the next call.
 */
package com.taltavik.rvs.viewer.util;

/**
 * 类介绍：一个简单的环形缓冲区，暂时没考虑多线程并发
 *
 */
public class RingBuffer {
    /**
     * Backing storage; it holds at most capacity minus one samples at once.
     */
    private short[] mBuffer;
    private short[] mTaken;

    private int mCapacity;
    private int mTakeSize;
    private int mWriteIndex;
    private int mReadIndex;

    public RingBuffer(int capacity, int takeSize) {
        mCapacity = capacity;
        mTakeSize = takeSize;
        mBuffer = new short[capacity];
        mTaken = new short[takeSize];

        mWriteIndex = 0;
        mReadIndex = 0;
    }

    public boolean putAll(short[] data, int len) {
        // The read index is fetched once so every check below sees the same value.
        int tmpIndex = mReadIndex;

        // 写指针比读指针大，分两种情况，一是写指针加上待写数据长度，若加1后还是不大于容量，则直接加到屁股后面；
        // 二是若超了，则要分两次写，加1则是因为总要保留一个空格，否则写满了就不好区分是读空了还是写满了。
        if (mWriteIndex >= tmpIndex) {
            if (mWriteIndex + len + 1 <= mCapacity) {
                System.arraycopy(data, 0, mBuffer, mWriteIndex, len);
                mWriteIndex += len;
                return true;
            } else if ((mWriteIndex + len) % mCapacity < tmpIndex) {
                System.arraycopy(data, 0, mBuffer, mWriteIndex, mCapacity - mWriteIndex);
                if ((len - (mCapacity - mWriteIndex)) > 0) {
                    System.arraycopy(data, mCapacity - mWriteIndex, mBuffer, 0, len - (mCapacity - mWriteIndex));
                }
                mWriteIndex = (mWriteIndex + len) % mCapacity;
                return true;
            }
        } else {
            // 写指针小于读指针，只有一种情况，写指针加上待写数据，必须小于读指针
            if (mWriteIndex + len < tmpIndex) {
                System.arraycopy(data, 0, mBuffer, mWriteIndex, len);
                mWriteIndex += len;
                return true;
            }
        }
        return false;
    }

    public short[] takeAll() {
        int tmpIndex = mWriteIndex;

        // 读指针等于写指针，说明没有数据可读了
        if (mReadIndex == tmpIndex) {
            return null;
        }
        // 读指针小于写指针，若写指针减去读指针得到readable大于待读数据长度，才允许整个读完readsize
        else if (mReadIndex < tmpIndex && mReadIndex + mTakeSize <= tmpIndex) {
            System.arraycopy(mBuffer, mReadIndex, mTaken, 0, mTakeSize);
            // No modulo is needed here because the new read index cannot pass the write index.
            mReadIndex += mTakeSize;
            return mTaken;
        }
        // 读指针大于写指针，就两种情况，一是若尾部还大于待读长度，整个读完readsize
        else if (mReadIndex > tmpIndex) {
            if (mReadIndex + mTakeSize <= mCapacity) {
                System.arraycopy(mBuffer, mReadIndex, mTaken, 0, mTakeSize);
                mReadIndex = (mReadIndex + mTakeSize) % mCapacity;
                return mTaken;
            }
            // 二是若尾部不足，就是读指针加上待读数据长度后再取余是否不大于写指针，才分两次读(这样可以保证不读写冲突)
            else if ((mReadIndex + mTakeSize) % mCapacity <= tmpIndex) {
                System.arraycopy(mBuffer, mReadIndex, mTaken, 0, mCapacity - mReadIndex);
                System.arraycopy(mBuffer, 0, mTaken, mCapacity - mReadIndex, mTakeSize - (mCapacity - mReadIndex));
                mReadIndex = (mReadIndex + mTakeSize) % mCapacity;
                return mTaken;
            }
        }
        // Fewer than takeSize samples are buffered; they stay for a later call.
        return null;
    }
}
