/*
 * A BaseWebViewClient subclass with no members of its own, so it behaves exactly like its parent.
 */
package com.brasara.emoji.web;

public class JsWebViewClient extends BaseWebViewClient {
}
