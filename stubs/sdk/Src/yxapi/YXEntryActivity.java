// 替身文件：代替SDK发布目录中易信的回调Activity
package cn.sharesdk.demo.yxapi;

/**
 * Empty class, not an Activity, unlike the real Yixin callback entry.
 */
public class YXEntryActivity {
}
