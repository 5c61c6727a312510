package com.galnovan.core.storage

/**
 * A kind of store, with the URI scheme that StorageUtil picks its storage util by.
 */
enum StoreType {
    HADOOP("hdfs"),
    HTTP("http"),
    HTTPS("https"),
    LOCAL("file")

    final String scheme

    StoreType(String scheme) {
        this.scheme = scheme
    }
}
