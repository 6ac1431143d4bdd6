/*
 * Runs the integrator against the SDK tree in the working directory and checks the project folder
 * it writes. The tests look at which jars, string resources, assets and package-rewritten callback
 * sources appear for the chosen platforms and the OneKeyShare switch. Each test writes its own
 * DemoN folder, and Demo4 is written twice to see how a rerun treats an existing folder.
 */
package cn.sharesdk.integhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** 在stubs/sdk的副本中运行集成过程，检查生成的项目目录 */
public class IntegraterTest {
	
	// 用新的Integrater按平台名称集成
	static void integrate(String projName, boolean integOks, String... names) {
		Integrater integrater = new Integrater();
		// The flag array follows the order of getPlatforms, so indexOf maps each label to its
		// slot; an unknown label gives -1, and writing slot -1 throws
		// ArrayIndexOutOfBoundsException.
		List<String> platNames = Arrays.asList(integrater.getPlatforms());
		boolean[] platforms = new boolean[platNames.size()];
		for (String name : names) {
			platforms[platNames.indexOf(name)] = true;
		}
		// The package is always com.example.app, so callback sources are expected under
		// src/com/example/app.
		integrater.onResult(projName, "com.example.app", integOks, platforms);
	}
	
	static Set<String> list(String path) {
		String[] names = new File(path).list();
		// File.list gives null for a missing path, so a folder that was never written compares as
		// an empty set.
		return names == null ? new HashSet<String>() : new HashSet<String>(Arrays.asList(names));
	}
	
	static Set<String> set(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}
	
	static String firstCodeLine(String path) throws Exception {
		// get(1) is the second line, so the expected package line must sit right after one leading
		// line.
		return Files.readAllLines(new File(path).toPath()).get(1);
	}
	
	@Test
	public void integratesChosenPlatformsWithOneKeyShare() throws Exception {
		integrate("Demo1", true, "微信好友", "新浪微博");
		// Choosing 微信好友 alone also brings the shared Wechat core jar, and the OneKeyShare switch
		// adds its jar, its oks_strings files and its source.
		assertEquals(set("ShareSDK-Core-2.0.jar", "ShareSDK-Wechat-Core-2.0.jar", "ShareSDK-Wechat-2.0.jar",
				"ShareSDK-SinaWeibo-2.0.jar", "OneKeyShare-2.0.jar"), list("Demo1/libs"));
		assertEquals(set("oks_strings.xml", "ssdk_strings.xml"), list("Demo1/res/values"));
		assertEquals(set("oks_strings.xml", "ssdk_strings.xml"), list("Demo1/res/values-en"));
		assertEquals(set("config.xml"), list("Demo1/assets"));
		assertTrue(new File("Demo1/src/cn/sharesdk/onekeyshare/OneKeyShare.java").isFile());
		assertEquals("package com.example.app.wxapi;", firstCodeLine("Demo1/src/com/example/app/wxapi/WXEntryActivity.java"));
		assertFalse(new File("Demo1/src/com/example/app/yxapi").exists());
	}
	
	@Test
	public void subPlatformsCoresAndOneKeyShareSwitch() throws Exception {
		// 只选微信朋友圈：复制其jar包和微信核心包，不复制微信好友的jar包；不集成快捷分享
		integrate("Demo2", false, "微信朋友圈");
		assertEquals(set("ShareSDK-Core-2.0.jar", "ShareSDK-Wechat-Core-2.0.jar", "ShareSDK-Wechat-Moments-2.0.jar"), list("Demo2/libs"));
		assertEquals(set("ssdk_strings.xml"), list("Demo2/res/values"));
		// With OneKeyShare off, src holds only the com tree and no cn/sharesdk/onekeyshare source.
		assertEquals(set("com"), list("Demo2/src"));
		// 易信：复制易信核心包并改写yxapi回调
		integrate("Demo3", true, "易信好友");
		assertEquals(set("ShareSDK-Core-2.0.jar", "ShareSDK-Yixin-Core-2.0.jar", "ShareSDK-Yixin-2.0.jar", "OneKeyShare-2.0.jar"), list("Demo3/libs"));
		assertEquals("package com.example.app.yxapi;", firstCodeLine("Demo3/src/com/example/app/yxapi/YXEntryActivity.java"));
		assertFalse(new File("Demo3/src/com/example/app/wxapi").exists());
	}
	
	@Test
	public void rerunReplacesOldProjectFolder() throws Exception {
		integrate("Demo4", true, "微信好友");
		integrate("Demo4", true, "邮件");
		// The second run chose only 邮件, so no Wechat jar survives from the first run.
		assertEquals(set("ShareSDK-Core-2.0.jar", "ShareSDK-Email-2.0.jar", "OneKeyShare-2.0.jar"), list("Demo4/libs"));
		// Only cn remains, so the com/example/app/wxapi folder from the first run is gone.
		assertEquals(set("cn"), list("Demo4/src"));
	}
	
	@Test
	public void emptyProjectNameKeepsTheSdkFolder() {
		// 项目名称为空时指向当前目录，不能把它当作旧项目删除
		try {
			integrate("", true, "微信好友");
			fail();
		} catch (IllegalArgumentException e) {
			// Libs/MainLibs/libs must still exist after the rejected run.
			assertTrue(new File("Libs/MainLibs/libs").isDirectory());
		}
	}
	
}
