/* Stand-in for the Umeng social SDK (sign-in and sharing services): the platforms; toString gives the name. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
