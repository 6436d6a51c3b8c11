/*
 * Input filter for a price field that checks typed text against digits and a decimal point, and
 * caps the digits after an existing point at two.
 */
package ccpg.android.yyzg.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价格输入框输入位数控制
 * 默认小数点后有两位小数
 *
 */
public class EditInputFilter implements InputFilter {

	public static final int MAX_VALUE = 10000;

	public static final int POINT_LENGTH = 2;

	Pattern p = null;

	public EditInputFilter() {
		p = Pattern.compile("[0-9]*");
	}

   @Override
   public CharSequence filter(CharSequence source, int start, int end,
         Spanned dest, int dstart, int dend) {
	   String oldtext = dest.toString();
	   System.out.println(oldtext);
	   CharSequence result = null;
	   if ("".equals(source.toString())) {
		   //删除等特殊字符，直接返回
		   result =null;
      }else {
    	  	Matcher m = p.matcher(source);
  		  	// 已经存在小数点的情况下，只能输入数字
			if (oldtext.contains(".")) {
				if (m.matches()) {
					result = dest.subSequence(dstart, dend) + source.toString();
				} else {
					result = null;
				}
			} else {
				if (m.matches() || (source.equals(".")))
					result = dest.subSequence(dstart, dend) + source.toString();
				else {
					result = null;
				}
			}
			//限制小数位数
			if (result != null && oldtext.contains(".")) {
				int index = oldtext.indexOf(".");
				int len = dend - index;
				// len counts characters from the point to the edit end. For example, typing 5 at
				// position 4 of "12.3" gives len 2, so "5" is kept. Typing at position 5 of
				// "12.34" gives len 3, so the filter returns the empty replaced range and drops
				// the digit.
				if (len > POINT_LENGTH) {
					result = dest.subSequence(dstart, dend);
				}
			} 
      }
	   return result;
   }
   
}
