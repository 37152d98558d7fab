/* Stand-in for the Umeng social SDK (sign-in and sharing services): the shared item handed back after a post; holds nothing. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
