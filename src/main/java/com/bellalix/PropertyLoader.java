package com.bellalix;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the settings read from BELLALIX.properties, which is loaded once on the first getInstance
 * call.
 */
public class PropertyLoader {

	private static PropertyLoader instance = null;
	
	/**
     *AWS Credentials information
     */
    private boolean hasCredentials = false;
    
    private String accessKey = null;
    private String secretKey = null;
    private String region = null;    
    private String queueURL = null;
    
    /**
     * Sender Id Information (Google API project - number)
     */
    private String senderId = null;

	public PropertyLoader()
	{
		try 
		{		
			Properties properties = new Properties();
			// The resource is resolved relative to this class's package. If the file is missing,
			// load throws and every value stays null.
			InputStream in = getClass().getResourceAsStream("BELLALIX.properties");
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
						
			accessKey = properties.getProperty("ACCESS_KEY_ID");
			secretKey = properties.getProperty("SECRET_KEY");
			region = properties.getProperty("REGION");
			queueURL = properties.getProperty("QUEUE_URL");
			senderId = properties.getProperty("SENDER_ID");
						
			// hasCredentials is true only when all five values are non-empty. The getters still
			// return whatever was read.
			if(accessKey==null || accessKey.equals("")  ||
			   secretKey==null || secretKey.equals("")  ||
			   region==null    || region.equals("")     ||       	
			   queueURL ==null || queueURL.equals("")   ||
			   senderId == null|| senderId.equals(""))
				hasCredentials = false;
			else
				hasCredentials = true;			
		}
		catch (Exception e) 
		{
			//property loading failed, 
			//do nothing, hasCredentials is false by default
		}
	}
	
	/**
	 * Created on first call; a failed load is not retried afterwards.
	 */
	public static PropertyLoader getInstance()
	{
		if(instance==null)
			instance = new PropertyLoader();
		
		return instance;
	}

    /**
     * Returns whether we have valid AWS credentials or not. If credentials has been properly
     * set, it returns true else false.
     */
	public boolean hasCredentials()
	{
		return hasCredentials;
	}
	
	/**
	 * Returns access key
	 */
	public String getAccessKey()
	{
		return accessKey;
	}
	
	/**
	 * Returns secret key
	 */
	public String getSecretKey()
	{	
		return secretKey;
	}
	
	/**
	 * Returns region name
	 */
	public String getRegion()
	{	
		return region;
	}
	
	/**
	 * Returns queue url
	 */
	public String getQueueURL()
	{
		return queueURL;
	}
	
	/**
	 * Returns sender Id 
	 */
	public String getSenderId()
	{
		return senderId;
	}
	
}
