// Stand-in for LiteHttp's HttpMethods: the request methods the stand-in client sends.
package com.litesuits.http.request.param;

/**
 * Only Get and Post, where LiteHttp's HttpMethods also has Put, Delete and others.
 */
public enum HttpMethods {
    Get, Post
}
