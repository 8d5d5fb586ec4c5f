package com.mirarel.sbc.utils;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Mails the country and number of a re-registration over SMTP. The SMTP host and port and the
 * addresses are the settings sbc.smtp.host, sbc.smtp.port, sbc.mail.from and sbc.mail.to.
 */
public class Mail {

	private String host = System.getProperty("sbc.smtp.host", "localhost");
	private String port = System.getProperty("sbc.smtp.port", "25");
	private String from = System.getProperty("sbc.mail.from", "app@sbc.example.com");
	private String to = System.getProperty("sbc.mail.to", "support@sbc.example.com");

	public void send(String countryName, String mobileNumber) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		Session session = Session.getInstance(props);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		msg.setSubject("Re-registration of " + mobileNumber);
		msg.setText("Country: " + countryName + "\nMobile number: " + mobileNumber);
		Transport.send(msg);
	}
}
