/*
 * Plain enum of data file formats; NONE is a fourth value that carries no format.
 */
package com.pelnelix.common.managers;

/**
 * Kind of file a type's data was found in.
 */
public enum PIDataSourceType {
    NONE,
    CSV,
    XML,
    JSON
}
