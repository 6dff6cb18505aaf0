package com.galtalio.kwill.pice;

/**
 * The editor's picture filters. EditActivity only creates it.
 */
public class ImageFilters {
}
