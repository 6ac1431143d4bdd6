// 替身文件：代替SDK发布目录中微信的回调Activity
package cn.sharesdk.demo.wxapi;

/**
 * Empty class, not an Activity, unlike the real WeChat callback entry.
 */
public class WXEntryActivity {
}
