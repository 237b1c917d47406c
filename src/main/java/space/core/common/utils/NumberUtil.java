/*
 * Returns uniformly random integers within an inclusive range.
 */
package space.core.common.utils;

import java.util.Random;

/**
 * 数字工具
 */
public class NumberUtil {
	
	/**
	 * 获取随机 1~5
	 * @return
	 */
	public static int getRandomIntNum5() {
		int max=5, min=1;
		return getRandomIntNumByMinAndMax(min, max);
	}
	
	/**
	 * 获取随机 1~10
	 * @return
	 */
	public static int getRandomIntNum10() {
		int max=10, min=1;
		return getRandomIntNumByMinAndMax(min, max);
	}

	/**
	 * 获取随机 两个数之间，包含这2个数
	 * @return
	 */
	public static int getRandomIntNumByMinAndMax(int min, int max) {
    	Random random = new Random();
        // nextInt(max-min+1) yields 0..max-min, which is then shifted by min, so min=1 and max=5
        // give 1..5. If max < min the bound is not positive and nextInt throws.
        int randomNum = random.nextInt(max-min+1) + min;
		return randomNum;
	}
}
