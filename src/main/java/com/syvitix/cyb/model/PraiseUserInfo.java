package com.syvitix.cyb.model;

/**
 * Element type of the unused HelpDetailListInfo.praises; nothing reads its fields.
 */
public class PraiseUserInfo {
}
