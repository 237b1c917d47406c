package space.core.common.utils;

import java.math.BigDecimal;

/**
 * 双精度数的一些方法数字工具
 *
 */
public class DoubleUtil {
	/**
	 * 被除数除以除数，并按 precise 位小数四舍五入
	 * 如：divide(2.0, 7.0, 2)
	 *     return 3.5 ;
	 * @param divisor 除数
	 * @param dividend 被除数
	 * @param precise 保留的小数位数，小于0时按0处理
	 * @return
	 */
	public static double divide(double divisor,double dividend,int precise) {		
		if(precise < 0){
			precise = 0;
		}
		
		// BigDecimal.valueOf(double) takes the shortest decimal form; a zero divisor throws
		// ArithmeticException. Example: divide(2.0, 7.0, 2) is 7 / 2 = 3.5.
		BigDecimal dividendBigDe = BigDecimal.valueOf(dividend);
		BigDecimal divisorBigDe = BigDecimal.valueOf(divisor);
		
		double value = dividendBigDe.divide(divisorBigDe,precise,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		return value;
	}
}
