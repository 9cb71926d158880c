package com.syvitix.cyb.base;

/**
 * Base of the activities that host no fragments; it shares every member with
 * BaseFragmentActivity.
 */
public class BaseActivity extends BaseFragmentActivity {
}
