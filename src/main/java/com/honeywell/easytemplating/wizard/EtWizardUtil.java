/*
 * Validates user-entered names against one pattern: a letter followed by letters, digits or
 * underscores. Folder and template names are checked as single tokens, while destination paths are
 * split on "/" and every segment is checked the same way.
 */
package com.honeywell.easytemplating.wizard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EtWizardUtil{


	/**
	 * Anchored with ^ and $, so find() succeeds only when the whole string matches. "Lib_1"
	 * passes, while "1Lib" and "my lib" fail.
	 */
	protected static final String REGEX_FOLDER = "^[a-zA-Z][A-Za-z0-9_]*$";
	protected static final String REGEXP_TEMPLATE_NAME = "^[a-zA-Z][A-Za-z0-9_]*$";



	private EtWizardUtil(){}

	public static boolean isValidFolderName(String folderName)
	{
		// Default value
		boolean isFolderNameValid = false;

		String libraryName = folderName;
		Pattern pattern = Pattern.compile(REGEX_FOLDER);
		Matcher matcher = pattern.matcher(libraryName);

		if (matcher.find() && !libraryName.startsWith("_") )
		{
			isFolderNameValid = true;
		}

		return isFolderNameValid;
	}

	public static boolean isValidDestFolderName(String destPath)
	{
		// "Site/Floor1" gives two valid tokens and returns true. "Site//Floor1" gives an empty
		// token, which fails the pattern.
		String[] pathTokens = destPath.split("/");
		boolean validFlag=false;
		if (destPath.endsWith("/") || destPath.startsWith("/"))
			return false;
		for(int i = 0; i < pathTokens.length ; i++)
		{
			String libraryName = pathTokens[i];
			Pattern pattern = Pattern.compile(REGEX_FOLDER );
			Matcher matcher = pattern.matcher(libraryName);

			if (matcher.find() && !libraryName.startsWith("_") )
		{
				validFlag=true;
		}else
			return false;
     }
		// An empty string splits into one empty token, which fails the pattern, so the result is
		// false.
		return validFlag;
	}

	/**
	 * Checks whether the template name is valid.
	 */
	public  static boolean isValidTemplateName(String tempName)
	{
		// Default value
		boolean isTemplateNameValid = false;

		String text = tempName;
		Pattern pattern = Pattern.compile(REGEXP_TEMPLATE_NAME);
		Matcher matcher = pattern.matcher(text);

		if (matcher.find() && !text.startsWith("_") )
		{
			isTemplateNameValid = true;
		}

		return isTemplateNameValid;
	}

}
