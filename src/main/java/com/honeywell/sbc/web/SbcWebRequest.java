/*
 * Tunnels HTTP text to a head station inside UDP telegrams and reassembles the reply. A caller
 * sends the raw request with sendWebRequest, then calls getResponseString, which polls for data
 * blocks until the station marks the last one. getDataArrayFromResponse splits the reply into
 * lines, skips headers up to the first blank line, and removes chunk-size lines when chunked
 * encoding is declared. No state is kept between calls, and each telegram takes a fresh sequence
 * number from the device's network.
 */
package com.honeywell.sbc.web;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.WebTelegramRequest;
import com.honeywell.sbc.message.commands.WebTelegramRequestData;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.NComm;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

/**
 * @description Encapsulates web request and response from head station.
 *
 */
public class SbcWebRequest
{

	/**
	 * Response timeout, in milliseconds, set on every outgoing telegram.
	 */
	private static final int TIME_OUT = 1000;
	/**
	 * Offset of the status byte in a response payload.
	 */
	private static final int DATA_STATUS_INDEX = 10;
	private static final int SLEEP = 1000;
	/**
	 * Block data runs from this offset up to, but not including, the last EXCLUDE_LAST_BYTES
	 * bytes.
	 */
	private static final int DATA_START_INDEX = 12;
	private static final int EXCLUDE_LAST_BYTES = 2;
	public static final String TRANSFER_ENCODING_CHUNKED = "Transfer-Encoding: chunked";

	/**
	 * Encapsulates data to be sent to head station
	 * 
	 * @param data
	 * @param sbcDevice
	 * @throws Exception
	 */
	public void sendWebRequest(String data, BSbcDevice sbcDevice) throws Exception
	{
		int nextSeqNo = sbcDevice.getSbcIpDriverNetwork().getSequenceNumber();
		SbcRequestMessage writeRequest = new SbcRequestMessage(sbcDevice.getStationId(), nextSeqNo);

		WebTelegramRequest writeData = new WebTelegramRequest(data);
		writeRequest.appendPayload(writeData.getPayload());
		writeRequest.setAddress(sbcDevice.getIpAddress());
		writeRequest.setResponseTimeOut(TIME_OUT);
		BSbcHeadStation headStation = sbcDevice.getHeadStation();
		((NComm) headStation.getUdpConfig().getComm()).sendRequest(writeRequest);
	}

	/**
	 * Read responses to requests sent. Collects the response data and returns it as String
	 * 
	 * @param sbcDevice
	 * @return the response text
	 * @throws Exception
	 */
	public String getResponseString(BSbcDevice sbcDevice) throws Exception
	{
		ArrayList<Byte> bytes = new ArrayList<Byte>();

		WebTelegramRequestData requestData = new WebTelegramRequestData();

		do
		{
			int nextSeqNo = sbcDevice.getSbcIpDriverNetwork().getSequenceNumber();
			SbcRequestMessage writeRequest = new SbcRequestMessage(sbcDevice.getStationId(), nextSeqNo);
			writeRequest.setAddress(sbcDevice.getIpAddress());
			writeRequest.appendPayload(requestData.getPayload());
			writeRequest.setResponseTimeOut(TIME_OUT);

			SbcResponseMessage msg = (SbcResponseMessage) ((NComm) sbcDevice.getHeadStation().getUdpConfig().comm())
					.sendRequest(writeRequest);
			byte[] trimmedRespMsg = msg.getResponsePayload();
			// A payload of 10 bytes or fewer has no status byte, so the read fails with an
			// IOException instead of an index error.
			if (trimmedRespMsg == null || trimmedRespMsg.length <= DATA_STATUS_INDEX)
			{
				throw new IOException("Web telegram response too short");
			}
			int dataStatus = trimmedRespMsg[DATA_STATUS_INDEX];

			// Data not ready yet: re-request the same block after a pause
			if (dataStatus == 0x14 || dataStatus == 0x13)
			{
				// Stepping the read sequence number back by one makes the next pass ask for the
				// same block again.
				int seqNum = requestData.getReadSeqNum();
				int readSeqNum = seqNum - 1;
				requestData.setReadSeqNum(readSeqNum);
				Thread.sleep(SLEEP);
			}
			else
			{
				// A data block needs at least 14 bytes. For example, a 20-byte payload yields
				// bytes 12 to 17, which is six data bytes.
				if (trimmedRespMsg.length < DATA_START_INDEX + EXCLUDE_LAST_BYTES)
				{
					throw new IOException("Web telegram data response too short");
				}
				byte[] rangeCopied = Arrays.copyOfRange(trimmedRespMsg, DATA_START_INDEX,
						trimmedRespMsg.length - EXCLUDE_LAST_BYTES);
				for (int i = 0; i < rangeCopied.length; i++)
				{
					bytes.add(rangeCopied[i]);
				}
			}
			// Last block received
			if (dataStatus == 0x12)
			{
				break;
			}
		}
		while (true);

		byte[] byteBuffer = new byte[bytes.size()];

		for (int i = 0; i < bytes.size(); i++)
		{
			byteBuffer[i] = bytes.get(i);
		}

		// The bytes are decoded with the platform default charset.
		return new String(byteBuffer);
	}

	/**
	 * Gets the array of values from the response
	 * 
	 * @param response
	 * @return the body lines of the response
	 */
	public String[] getDataArrayFromResponse(String response)
	{
		// Splitting on a line feed alone leaves a trailing carriage return on CRLF lines, which is
		// why the header checks trim each line.
		String[] str = response.split("\n");

		boolean isChunkedData = getIsChunkedData(str);
		// If there is no blank line, the index is -1 and copyOfRange throws
		// ArrayIndexOutOfBoundsException.
		int index = getDataIndex(str);
		return getDataOnEncodingType(
				Arrays.copyOfRange(str, index, str.length), isChunkedData);
	}

	/**
	 * Gets the String array on encoding type
	 * 
	 * @param arrStrings
	 * @param isChunkedData
	 * @return the body lines, with chunk sizes removed if chunked
	 */
	private String[] getDataOnEncodingType(String[] arrStrings, boolean isChunkedData)
	{
		SbcUtil.log_driver.log(Level.FINEST, "Chunked data: " + isChunkedData);
		if (isChunkedData)
		{
			boolean flag = false;
			int length = 0;
			StringBuilder builder = new StringBuilder();
			int totalLength = 0;
			for (final String data : arrStrings)
			{

				if (!flag)
				{
					// A size line is hex, and 2 is added for the CRLF after the chunk data. Each
					// later line counts its bytes, including any kept carriage return, plus 1 for
					// the removed line feed. For example, size "5" gives 7, and "hello\r" counts
					// 6+1=7, so the chunk is complete.
					length = Integer.parseInt(data.trim(), 16);
					length += 2;

					flag = true;
				}
				else
				{
					totalLength += data.getBytes().length+1;
					if (totalLength < length)
					{
						builder.append(data);
						builder.append("\n");
					}
					else if (totalLength == length)
					{
						// The final line of a chunk is appended without a newline, so a line split
						// across two chunks is joined back together.
						builder.append(data.trim());
						flag = false;
						length = 0;
						totalLength = 0;
					}
				}
			}
			// Splitting again turns the rejoined body back into lines.
			return builder.toString().split("\n");
		}
		else
		{
			return arrStrings;
		}
	}

	/**
	 * Returns whether the data is chunked
	 * 
	 * @param str
	 * @return true if the headers declare chunked transfer encoding
	 */
	private boolean getIsChunkedData(String[] str)
	{
		for (int i = 0; i < str.length; i++)
		{
			String data = str[i].trim();

			// A blank line ends the headers, so body text is never tested for the chunked header.
			if ("".equals(data))
			{
				return false;
			}
			else if (data.startsWith(TRANSFER_ENCODING_CHUNKED))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the index from where the data should be read. ie.the value data.
	 * 
	 * @param str
	 * @return the index after the first blank line, or -1 if none
	 */
	private int getDataIndex(String[] str)
	{
		int index = -1;
		for (int i = 0; i < str.length; i++)
		{
			if ("".equals(str[i].trim()))
			{
				index = i + 1;
				break;
			}
		}

		return index;
	}

	/**
	 * Logs in to the device web server if an HTTP password is configured.
	 * 
	 * @param sbcDevice
	 * @throws Exception
	 */
	public void authenticateHttpConnection(BSbcDevice sbcDevice) throws Exception
	{
		String pwd = SbcUtil.getPassword(sbcDevice.getHttpPassword());
		// Login is sent only for a non-empty password. The reply is read and discarded, and
		// failures surface as exceptions.
		if (null != pwd && !"".equals(pwd))
		{
			String body = "pwd=" + URLEncoder.encode(pwd, "UTF-8");
			String data = "POST /login.cgi HTTP/1.1\r\nHost: localhost\r\nContent-Length: " + body.length()
					+ "\r\nUser-Agent: Saia.Net/2.1\r\nContent-Type: application/x-www-form-urlencoded\r\n\r\n"
					+ body;
			sendWebRequest(data, sbcDevice);
			getResponseString(sbcDevice);
		}
		else
		{
			SbcUtil.log_driver.log(Level.INFO, "HTTP authentication not required");
		}

	}
}
