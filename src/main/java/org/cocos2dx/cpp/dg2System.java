package org.cocos2dx.cpp;

/**
 * The name under which BaseActivity reaches the safe area helpers of BaseUtils.
 */
public class dg2System extends BaseUtils {
}
