/*
 * Reordering or inserting constants changes every job's queue number.
 */
package com.veltaren.android.job;

/** Job priorities from low to high; a job's number in the queue is its ordinal. */
public enum Priority {
    SYNC, USER_FACING
}
