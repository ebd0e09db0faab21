/*
 * Converts between hex strings, byte arrays and digit strings for device traffic, and also builds
 * random values, checks numeric format and masks card numbers. Every method is static and keeps no
 * state. Str2Byte checks its input with numberFomat before converting, and random4Str renders its
 * bytes with bcd2Str.
 */
package com.albeza.bpaybox.device.util;

import com.albeza.bpaybox.utils.StringIsLawful;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/*
 * 此类是字符串格式转换的工具类
 */
public class StringChange {
	// 16进制字符串转成字节数组
	public static byte[] hexStringToBytes(String hexString) {
		byte[] d;
		if (hexString == null || hexString.equals("")) {
			d = null;
		} else {
			// Uppercasing lets lowercase a-f be found in charToByte's uppercase table.
			hexString = hexString.toUpperCase();
			int length = hexString.length() / 2;
			char[] hexChars = hexString.toCharArray();
			d = new byte[length];
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
			}
		}
		return d;
	}

	/**
	 * The result is the character's index in the uppercase hex digits, so 'C' gives 12.
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 十六进制的转换:将二进制数组信息转换为字符串信息
	 * 
	 * @param bArray
	 *            传入的字节数组
	 * 
	 * @return 返回的字符串信息
	 */
	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255 before formatting, so -1 becomes
			// "ff", not a sign-extended value.
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			// Single-digit results are padded with a leading zero so that each byte always takes
			// two characters, for example 0x0A gives "0A".
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}
	//将字符串转换为字节数组
	public static byte[] Str2Byte(String st){
		String str=st;
		byte[] result = null;
		if (new StringIsLawful().isStrEmpty(str)||!numberFomat(str)) {
			return result;
		}else{
			// Pads the fractional part to two digits so the digits read as hundredths.
			if (str.contains(".")) {
				String s = "\\.";
				String [] re=str.split(s, -1);
				if (re[1].length()==1) {
					str = re[0]+re[1]+"0";
				}else if (re[1].length()==0) {
					str = re[0]+"00";
				}else {
					str = re[0]+re[1];
				}
				System.out.println("str"+str);
			} else {
				str = str +"00";
			}
			try{
				// This parse only checks that the text fits an int; its value is not used.
				Integer.parseInt(str);	
			}catch(Exception e){
				return result; 
			}	
			int strsLength=str.length();
			result=new byte[strsLength];
			for(int i=0;i<strsLength;i++){
				String s=str.substring(i, i+1);
				if(s.equals("0")){
					result[i]=0x30;
				}else if(s.equals("1")){
					result[i]=0x31;
				}else if(s.equals("2")){
					result[i]=0x32;
				}else if(s.equals("3")){
					result[i]=0x33;
				}else if(s.equals("4")){
					result[i]=0x34;
				}else if(s.equals("5")){
					result[i]=0x35;
				}else if(s.equals("6")){
					result[i]=0x36;
				}else if(s.equals("7")){
					result[i]=0x37;
				}else if(s.equals("8")){
					result[i]=0x38;
				}else if(s.equals("9")){
					result[i]=0x39;
				}else{
					result[i]=0x30;
				}
			}	
		}
		return result;
	}
	//字符串每两个字符高低拼接
	public static String stringCut(String str) {
		String result,tempResult;
		result="";
		int temp1,temp;
		temp=0;
		temp1=0;
		if (new StringIsLawful().isStrEmpty(str)) {
			result=null;
		}else{
			for(int i=0;i<str.length();i++){
				if(i%2==0){
					temp1=Integer.parseInt(str.substring(i, i+1))*16;
					temp=temp+temp1;
				}else{
					temp1=Integer.parseInt(str.substring(i, i+1))*1;
					tempResult=(char)(temp+temp1)+"";
					result=result+tempResult;
					temp=0;
				}	
			}
		}
		
		return result;
	}
	
	/**
	 * 取8字节的随机数
	 */
	public static byte[] randomByte() {
		byte[] random = new byte[8];
		SecureRandom rdm = new SecureRandom();
		// The bytes are taken from the long low byte first, one shift of eight bits per index.
		long ran = Math.abs(rdm.nextLong());
		for (int i = 0; i < random.length; i++)
			random[i] = (byte) (ran >> (i * 8));
		return random;
	}
	//生成4位随机字符串
	public static String get4Random(){
		 SecureRandom random = new SecureRandom(); 
		 	String temp = "";
	        for(int i = 0;i<4;i++){  
	            temp=temp+random.nextInt(10);  
	        } 
	        return temp;
	}
	
	/**
	 * Takes the two low bytes of a random long and renders them through bcd2Str as four hex
	 * characters, for example 0x3C, 0x07 giving "3C07".
	 */
	public static String random4Str(){
		byte[] random=new byte[2];
		SecureRandom rdm = new SecureRandom();
		long ran = Math.abs(rdm.nextLong());
		for (int i = 0; i < random.length; i++)
			random[i] = (byte) (ran >> (i * 8));
		return bcd2Str(random);
	}
	
	 //验证是否为数字格式
	public static boolean numberFomat(String number) {
		boolean isMatch = true;
		// The pattern allows only digits, '-' and '.', in any order and count, so "1-.2" passes.
		// Null is checked as an empty string and fails.
		String checkExpressions = "^[\\-\\d\\.]+$";
		try {
			if (!Pattern.matches(checkExpressions, ((number == null) ? "" : number))) {
				throw new NumberFormatException();
			}
		} catch (Exception e) {
			isMatch = false;
		}
		return isMatch;
	}
	
	/**
	 * Renders each byte as two hex characters, high nibble first, with uppercase A-F. Nibbles 0-9
	 * are appended as their numeric value, which prints as a single digit.
	 */
	public static String bcd2Str(byte[] bytes) {
		StringBuffer temp = new StringBuffer(bytes.length * 2);
		char[] temp1 = {'A', 'B', 'C', 'D', 'E', 'F' };
		
		for (int i = 0; i < bytes.length; i++) {
			if (((bytes[i] & 0xf0) >> 4) <= 0x09) {
				temp.append((byte) ((bytes[i] & 0xf0) >> 4));
			} else
				temp.append(temp1[((bytes[i] & 0xf0) >> 4) - 10]);
			
			if ((bytes[i] & 0x0f) <= 0x09) {
				temp.append((byte) (bytes[i] & 0x0f));
			} else
				temp.append(temp1[(bytes[i] & 0x0f) - 10]);
		}
		return temp.toString();
	}
	
	/**
	 * Keeps the first six and last four characters and puts six stars between them, so a 16-digit
	 * number becomes 622202******1234. Input shorter than six characters makes substring throw.
	 */
	public static String hideCardNumWithStar(String str) {
		String temp1,temp2,result;
		result=null;
		if (new StringIsLawful().isStrEmpty(str)) {
			result=null;
		}else{
			temp1=str.substring(0, 6);
			temp2=str.substring(str.length()-4, str.length());
			result=temp1+"******"+temp2;
		}
		return result;
		
	}
	
}
