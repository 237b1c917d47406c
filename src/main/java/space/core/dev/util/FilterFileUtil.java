/*
 * Decides whether a relative file or directory path passes a list of exclusion rules, returning
 * false as soon as any rule hits it and true otherwise. filterRules puts a leading "/" on the path
 * and picks a matching style per rule from its first character: "/" for rules anchored at the
 * root, "." for dotted or hidden names, and "*" for wildcard names. matchMany serves dotted rules
 * that occur more than once in the path. fuzzyMatchMany splits the path into names and hands each
 * one to fuzzyMany for star matching.
 */
package space.core.dev.util;

import java.util.List;

import space.core.common.utils.StringUtil;

/**
 * 规则过滤文件工具类
 */
public class FilterFileUtil {
	
	/**
	 * 通过规则判定，是否合法
	 * @param ruleList 规则数组
	 * @param dirOrFilePath 文件或目录路径（判定前会在前面补/）
	 * @return true：合法；false：命中规则，或参数为空
	 */
	public static boolean filterRules(List<String> ruleList,String dirOrFilePath) {
		//1：参数校验
		if(StringUtil.isNull(ruleList)||StringUtil.isNull(dirOrFilePath)){
			// An empty rule list or path, as judged by StringUtil.isNull, counts as not allowed
			// rather than allowed.
			return false;
		}
		//2:与规则不符合，合法（有可能/开头、.开头、*开头）-不匹配文件和目录时'/'开始
		dirOrFilePath="/"+dirOrFilePath;
		// Rules are checked in list order, and the first hit returns false. A rule that starts
		// with none of "/", "." or "*" matches nothing and is passed over.
		for(String key:ruleList) {
			//3：分批规则进行规则判定
			if(key.startsWith("/")) {
				//4：单独规则前匹配（/.svn/ 开头作为目录的文件，/dist/），单独匹配（/target/，/build/），带*的目录规则暂时不支持
				if(key.indexOf("*")!=-1) {
					System.out.println("进入模糊匹配，/固定字符/*，暂不支持");
					continue;
				}
				//5：进行匹配路径，长度不够规则长度不匹配
				if(key.length()>dirOrFilePath.length()) {
					continue;
				}
				//截取对应长度匹配
				String matchDirPath =dirOrFilePath.substring(0, key.length());
				//6：读取匹配表达式后边路径，保证和匹配长度路径拼接后，带/结尾的目录判定
				String backPartPath = dirOrFilePath.substring(key.length());
				// When the rule does not end with "/", the cut is widened to the end of the
				// current name, so a rule never matches only part of a name: for rule "/dist" and
				// path "/distx/a", the cut "/dist" grows to "/distx" and fails to match.
				if(!key.endsWith("/")&&!backPartPath.startsWith("/")) {
					if(backPartPath.indexOf("/")!=-1) {
						//拼/，形成目录判定字符串（aaa/ 等价 aaa/bbb/）-进行下目录的截取
						matchDirPath=matchDirPath+backPartPath.substring(0, backPartPath.indexOf("/"));
					}else {
						//无/，形成文件判定字符串（aaa.txt等价 aaa/bbb/ccc/aaa.txt）
						matchDirPath=matchDirPath+backPartPath;
					}
				}
				//7:进行最终判定
				if(matchDirPath.equals(key)) {
					return false;
				}
				//8：以.开头，隐藏文件、目录
				//.classpath .gitignore
			}else if(key.startsWith(".")) {
				//隐藏目录或文件
				if(dirOrFilePath.indexOf(".")==-1) {
					continue;
				}
				// Each "." in the path is tried in turn, so a later hidden name is still found
				// if an earlier name contains a dot.
				int dirPointIndex = dirOrFilePath.indexOf(".");
				// A rule containing "/" names a hidden directory, so every "." in the path is
				// tried in turn as the start of a candidate name.
				if(key.indexOf("/")!=-1) {
					for(; dirPointIndex!=-1; dirPointIndex = dirOrFilePath.indexOf(".", dirPointIndex+1)) {
					//.aaa/ 、 .*/、.*sdf/
					String beforeDirPath = dirOrFilePath.substring(0, dirPointIndex);
					String matchPath = dirOrFilePath.substring(dirPointIndex);
					//.前部分内容最后一个/后的内容
					if(StringUtil.notNull(beforeDirPath)&&beforeDirPath.lastIndexOf("/")!=-1) {
						// The text between the last "/" and the dot is put back, so matchPath
						// starts at the beginning of the name holding that dot. For "/a.b/.idea/x"
						// the first dot gives "a.b/.idea/x" and the second gives ".idea/x".
						String beforePath = beforeDirPath.substring(beforeDirPath.lastIndexOf("/")+1, beforeDirPath.length());
						matchPath=StringUtil.isNull(beforePath)?matchPath:beforePath+matchPath;//前部分路径不为空拼接
					}
					//正常匹配的一定要有/
					if(matchPath.indexOf("/")==-1) {
						continue;
					}
					//找到隐藏的/，认为前边是隐藏目录（.idea/.settings）
					String hiddDir = key.substring(0,key.indexOf("/")+1);//.idea/
					if(StringUtil.isNull(hiddDir)) {
						continue;
					}
					//包含*，进行通配处理
					if(hiddDir.indexOf("*")!=-1) {
						if(".*/".equals(hiddDir)) {
							//.* 忽略所有隐藏目录，或文件
							if(matchPath.startsWith(".")) {
								return false;
							}
						}else if(hiddDir.startsWith(".*")) {
							//.*mp 任何.开头，结尾是mp
							String fixedSuffix = hiddDir.substring(".*".length(), hiddDir.length());
							if(matchPath.indexOf("/")==-1) {
								continue;
							}
							String matchDirPath = matchPath.substring(0, matchPath.indexOf("/")+1);
							if(matchDirPath.endsWith(fixedSuffix)) {
								return false;
							}
						}else if(hiddDir.endsWith("*/")) {
							//.ku* 任何.开头，内容为ku开头的目录
							String fixedPrefix = hiddDir.substring(0,hiddDir.indexOf("*/"));
							if(matchPath.startsWith(fixedPrefix)) {
								return false;
							}
						}else {
							//.tx*m/ 固定前缀与固定后缀
							String fixedPrefix = hiddDir.substring(0,hiddDir.indexOf("*"));
							// For ".tx*m/" the prefix is ".tx" and the suffix is "m/". Each is
							// compared with the first directory of matchPath, including its "/".
							String fixedSuffix = hiddDir.substring(hiddDir.indexOf("*")+1,hiddDir.indexOf("/")+1);
							if(matchPath.indexOf("/")==-1) {
								continue;
							}
							String matchDirPath = matchPath.substring(0, matchPath.indexOf("/")+1);
							if(matchDirPath.startsWith(fixedPrefix)&&matchDirPath.endsWith(fixedSuffix)) {
								return false;
							}
						}
					//固定字符
					}else {
						// A rule without a star, such as ".idea/", hits when the candidate begins
						// with that exact directory.
						if(matchPath.startsWith(hiddDir)) {
							return false;
						}
					}
					}
					
				//.*、.ava、.*3、.svn* 、.ho*ml
				//拆分dirOrFilePath隐藏内容正常.分割文件名或目录名
				//循环匹配-前部分
				}else if(key.indexOf("*")!=-1) {
					//固定字符与*，连用
					String[] split = dirOrFilePath.split("\\.");
					// Each dot-separated piece, written back as "." plus the piece, is found in
					// the path and widened to its full name. With rule ".*.html" and path
					// "/web/index.html", the piece ".html" yields "index.html", which ends with
					// ".html" and so returns false.
					for(String fileOrDirSuffix:split) {
						fileOrDirSuffix="."+fileOrDirSuffix;
						//满足条件认为当前路径是想要取的部分
						if(dirOrFilePath.indexOf(fileOrDirSuffix)!=-1) {
							//拆分
							String prefix = dirOrFilePath.substring(0,dirOrFilePath.indexOf(fileOrDirSuffix));
							String suffix = dirOrFilePath.substring(dirOrFilePath.indexOf(fileOrDirSuffix),dirOrFilePath.length());
							String matchDirOrFilePath="";
							//file.*（.*前边可以文件名开头，也可以路径）
							if(prefix.indexOf("/")!=-1) {
								matchDirOrFilePath=prefix.substring(prefix.lastIndexOf("/")+1,prefix.length());
							}else {
								matchDirOrFilePath=prefix;
							}
							
							//后边取到下一个/为止
							if(suffix.indexOf("/")!=-1) {//.h.ss或者.h/
								matchDirOrFilePath=matchDirOrFilePath+suffix.substring(0,suffix.indexOf("/"));
							}else {//.h
								matchDirOrFilePath=matchDirOrFilePath+suffix;
							}
							//通过结果与规则进行匹配
							if(".*".equals(key)) {//.*
								//忽略所有隐藏目录或文件
								if(matchDirOrFilePath.startsWith(".")) {
									return false;
								}
							}else if(key.startsWith(".*")) {//.*.html
								String fixedSuffix = key.substring(".*".length(), key.length());
								if(matchDirOrFilePath.endsWith(fixedSuffix)) {
									return false;
								}
							}else if(key.endsWith("*")) {
								//.html* .htm*
								String fixedPrefix = key.substring(0, key.indexOf("*"));
								if(matchDirOrFilePath.startsWith(fixedPrefix)) {
									return false;
								}
							}else {
								//.*2.o .jsp*.td
								String fixedPrefix = key.substring(0, key.indexOf("*"));
								String fixedSuffix = key.substring(key.indexOf("*")+1, key.length());
								if(matchDirOrFilePath.startsWith(fixedPrefix)&&matchDirOrFilePath.endsWith(fixedSuffix)) {
									return false;
								}
							}
						}
					}
				//.svn、.project、.classpath
				}else {
					// A plain rule such as ".svn" must equal a whole name. Only the first
					// occurrence is checked when it appears once, and matchMany checks every
					// occurrence when it appears more than once.
					if(dirOrFilePath.indexOf(key)!=-1) {
						//1:当且仅当只有一次
						if(dirOrFilePath.indexOf(key)==dirOrFilePath.lastIndexOf(key)) {
							//拆分
							String prefix = dirOrFilePath.substring(0,dirOrFilePath.indexOf(key));
							String suffix = dirOrFilePath.substring(dirOrFilePath.indexOf(key),dirOrFilePath.length());
							String matchDirOrFilePath="";
							//file.*（.*前边可以文件名开头，也可以路径）
							if(prefix.indexOf("/")!=-1) {
								matchDirOrFilePath=prefix.substring(prefix.lastIndexOf("/")+1,prefix.length());
							}else {
								matchDirOrFilePath=prefix;
							}
							
							//后边取到下一个/为止
							if(suffix.indexOf("/")!=-1) {//.html/
								matchDirOrFilePath=matchDirOrFilePath+suffix.substring(0,suffix.indexOf("/"));
							}else {//.html
								matchDirOrFilePath=matchDirOrFilePath+suffix;
							}
							if(key.equals(matchDirOrFilePath)) {
								return false;
							}
						//2:出现多次，逐次匹配
						}else {
							boolean flag = matchMany(key, dirOrFilePath);
							if(!flag) {
								return false;
							}
						}
					}
				}
			//9：*开始
			}else if(key.startsWith("*")) {
				//后边存在/，代表目录下的内容，暂不支持
				if(key.indexOf("/")!=-1) {
					// Star rules that contain "/" are skipped with a console message and never
					// reject a path.
					System.out.println("模糊匹配目录下/，暂不支持，**/（所有目录） 或 */（根目录下）");
					continue;
				}
				//多重内容与通配符模糊匹配
				//aa*dd* *bb*
				boolean flag = fuzzyMatchMany(key, dirOrFilePath);
				// A star rule is tried against every name in the path, so a hit on any single
				// directory or the file name is enough.
				if(!flag) {
					return false;
				}
			}
		}
		// Reached only when no rule hit the path.
		return true;
	}
	
	/**
	 * 在路径中逐次查找规则出现的位置，所在的目录名或文件名与规则完全一致时判定为不合法；
	 * 每次匹配后移除已比较过的部分，递归处理剩余内容
	 * @param rule 规则
	 * @param matchStr 待匹配路径
	 * @return false：匹配成功，不合法
	 */ 
	public static boolean matchMany(String rule,String matchStr) {
		// Returns true once no occurrence of the rule is left in the remaining text.
		if(matchStr.indexOf(rule)==-1) {
			return true;
		}
		//如果.svn/  .svn  index.html
		String prefix = matchStr.substring(0,matchStr.indexOf(rule));
		String suffix = matchStr.substring(matchStr.indexOf(rule),matchStr.length());
		String match="";
		// removeStr collects the whole path up to the end of the inspected name, so removing it
		// drops everything already compared.
		String removeStr=prefix;//用于移除字符串
		//file.*（.*前边可以文件名开头，也可以路径）
		if(prefix.indexOf("/")!=-1) {
			match=prefix.substring(prefix.lastIndexOf("/")+1,prefix.length());
		}else {
			match=prefix;
		}
		
		//后边取到下一个/为止
		if(suffix.indexOf("/")!=-1) {//.h.ss或者.h/
			suffix=suffix.substring(0,suffix.indexOf("/"));
			match=match+suffix;
			removeStr=removeStr+suffix;
		}else {//.h
			match=match+suffix;
			removeStr=removeStr+suffix;
		}
		if(match.equals(rule)) {
			return false;
		}
		//迭代去除已经匹配过的字符
		matchStr = matchStr.replace(removeStr, "");
		// With rule ".svn" and "/a.svnx/.svn/f", the first name "a.svnx" fails, "/a.svnx" is
		// removed, and the recursive call sees "/.svn/f", where ".svn" matches.
		if(StringUtil.notNull(matchStr)) {
			return matchMany(rule, matchStr);
		}
		return true;
	}
	
	/**
	 * 多重模糊匹配初级判定
	 * @param rule
	 * @param matchStr
	 * @return
	 */
	public static boolean fuzzyMatchMany(String rule,String matchStr) {
		String[] split = matchStr.split("/");
		//目录
		for(String dirOrFlieName:split) {
			// Splitting "/a/b" on "/" gives an empty first element, which is skipped.
			if(StringUtil.isNull(dirOrFlieName)) {
				continue;
			}
			boolean fuzzyMany = fuzzyMany(rule, dirOrFlieName);
			if(!fuzzyMany) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 多重模糊匹配,处理*号独立部份-单独规则（无/）
	 * @param rule
	 * @param matchStr
	 * @return false：匹配成功，不合法
	 */
	public static boolean fuzzyMany(String rule,String matchStr) {
		String match="";
		if(rule.startsWith("*")){//无论是*.或*
			match=rule.substring(1);
			// With more than one star, the text up to the next star must appear in the name. The
			// name is then trimmed past that text, and the rest of the rule is matched against
			// what is left.
			if(rule.indexOf("*")!=rule.lastIndexOf("*")) {
				//截取到下一个*之前的部分
				match = match.substring(0,match.indexOf("*"));
				if(matchStr.startsWith(match)) {
					//截掉已匹配内容，后在继续递归
					matchStr=matchStr.substring(match.length(),matchStr.length());
					// Dropping match.length()+1 characters keeps the rule from its second star
					// onward. For example, "*bb*" becomes "*".
					return fuzzyMany(rule.substring(match.length()+1), matchStr);
				}else if(matchStr.indexOf(match)!=-1) {
					// For "*bb*" and name "abbc", "bb" is found at index 1, so the call recurses
					// on "c" with rule "*".
					matchStr=matchStr.substring(matchStr.indexOf(match)+match.length(),matchStr.length());
					return fuzzyMany(rule.substring(match.length()+1), matchStr);
				}else {
					//包含不了，合法
					return true;
				}
			}else {
				//结尾不能包含
				if(matchStr.endsWith(match)) {
					// With one leading star, the name hits when it ends with the rest of the rule,
					// as in "app.log" for "*.log". A lone "*" leaves an empty suffix, which every
					// name ends with.
					return false;
				}
			}
		}else {
			// A rule without a leading star must equal the whole name.
			if(rule.equals(matchStr)) {
				return false;
			}
		}
		return true;
	}
}
