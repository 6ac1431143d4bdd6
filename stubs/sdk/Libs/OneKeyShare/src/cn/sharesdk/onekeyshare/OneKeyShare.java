// 替身文件：代替SDK发布目录中OneKeyShare的源码
package cn.sharesdk.onekeyshare;

public class OneKeyShare {
}
