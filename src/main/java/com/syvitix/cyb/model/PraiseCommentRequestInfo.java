package com.syvitix.cyb.model;

import com.syvitix.cyb.net.RequestInfo;

/**
 * Paging request for the praise and comment lists; only page and count.
 */
public class PraiseCommentRequestInfo extends RequestInfo {
}
