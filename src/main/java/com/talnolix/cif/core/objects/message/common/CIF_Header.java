/*
 * Builds the header that heads a message: a random message id, a local timestamp with its zone
 * offset, source and destination ids, optional security settings and optional contexts. Timestamp
 * formatting goes through a per-thread SimpleDateFormat. The level accessors reach through
 * CIF_Security into CIF_SecureChannel: reads report 0 when any link is missing, and writes create
 * the missing links. getContext reduces the contexts to a single name, falling back to a default.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@XStreamAlias("CIF_Header")
public class CIF_Header extends CIFMessageObject {
	private static final long serialVersionUID = 1587778662116118880L;

	/**
	 * Strips the hyphens from a random UUID, giving 32 hex characters.
	 */
	private static String getGUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replaceAll("-", "");
	}

	/**
	 * Formatted and then dropped so it never becomes part of the serialized header. A
	 * SimpleDateFormat is not thread-safe, so each thread that builds headers has its own.
	 */
	@XStreamOmitField
	private static final ThreadLocal<SimpleDateFormat> _DateTimeFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(
	"yyyy-MM-dd'T'HH:mm:ssZ"));

	/**
	 * Assigned on every construction, including through the no-argument constructor, so a new
	 * header never lacks an id.
	 */
	private String CIF_MsgId = CIF_Header.getGUID();
	private String CIF_Timestamp;
	private CIF_Security CIF_Security;
	private String CIF_SourceId;
	private String CIF_DestinationId;
	private CIF_Contexts CIF_Contexts;

	/**
	 * Leaves the timestamp and source id null; only the message id is filled.
	 */
	public CIF_Header() {}

	public CIF_Header(String sourceID) {
		CIF_SourceId = sourceID;
		// The Z pattern writes the offset without a colon, for example +0530; the next lines split
		// off the last two characters and insert a colon, giving +05:30.
		String ts = _DateTimeFormat.get().format(new Date());
		int tslen = ts.length();
		CIF_Timestamp = ts.substring(0, tslen - 2) + ":" + ts.substring(tslen - 2, tslen);
	}

	/**
	 * Gives a reused header a new id and the current time. Source, destination, security and
	 * contexts keep their values, and the same offset rewrite as the constructor applies.
	 */
	public void reset() {
		CIF_MsgId = CIF_Header.getGUID();
		String ts = _DateTimeFormat.get().format(new Date());
		int tslen = ts.length();
		CIF_Timestamp = ts.substring(0, tslen - 2) + ":" + ts.substring(tslen - 2, tslen);
	}

	public String getCIF_MsgId() {
		return CIF_MsgId;
	}

	public void setCIF_MsgId(String msgId) {
		CIF_MsgId = msgId;
	}

	public String getCIF_Timestamp() {
		return CIF_Timestamp;
	}

	public void setCIF_Timestamp(String timestamp) {
		CIF_Timestamp = timestamp;
	}

	public CIF_Security getCIF_Security() {
		return CIF_Security;
	}

	public void setCIF_Security(CIF_Security security) {
		CIF_Security = security;
	}

	public String getCIF_SourceId() {
		return CIF_SourceId;
	}

	public void setCIF_SourceId(String sourceId) {
		CIF_SourceId = sourceId;
	}

	public String getCIF_DestinationId() {
		return CIF_DestinationId;
	}

	public void setCIF_DestinationId(String destinationId) {
		CIF_DestinationId = destinationId;
	}

	public CIF_Contexts getCIF_Contexts() {
		return CIF_Contexts;
	}

	public void setCIF_Contexts(CIF_Contexts contexts) {
		CIF_Contexts = contexts;
	}

	/**
	 * Returns 0 both when no security or secure channel is present and when the level is really 0.
	 */
	public int getCIF_AuthenticationLevel() {
		if (CIF_Security == null) 
			return 0;
		else if (CIF_Security.getCIF_SecureChannel() == null)
			return 0;
		else
			return CIF_Security.getCIF_SecureChannel().getCIF_AuthenticationLevel();
	}

	/**
	 * Creates any missing CIF_Security and CIF_SecureChannel first, so after this call the header
	 * always serializes a security element, even when the level is 0.
	 */
	public void setCIF_AuthenticationLevel(int authenticationLevel) {
		if (CIF_Security == null) {
			CIF_Security = new CIF_Security();
		}
		if (CIF_Security.getCIF_SecureChannel() == null) {
			CIF_Security.setCIF_SecureChannel(new CIF_SecureChannel());
		}
		CIF_Security.getCIF_SecureChannel().setCIF_AuthenticationLevel(authenticationLevel);
	}

	/**
	 * Same fallback as the authentication level: 0 when either link is missing.
	 */
	public int getCIF_EncryptionLevel() {
		if (CIF_Security == null) 
			return 0;
		else if (CIF_Security.getCIF_SecureChannel() == null)
			return 0;
		else
			return CIF_Security.getCIF_SecureChannel().getCIF_EncryptionLevel();
	}

	/**
	 * Creates the same missing links as setCIF_AuthenticationLevel and leaves the authentication
	 * level already stored in the channel as it is.
	 */
	public void setCIF_EncryptionLevel(int encryptionLevel) {
		if (CIF_Security == null) {
			CIF_Security = new CIF_Security();
		}
		if (CIF_Security.getCIF_SecureChannel() == null) {
			CIF_Security.setCIF_SecureChannel(new CIF_SecureChannel());
		}
		CIF_Security.getCIF_SecureChannel().setCIF_EncryptionLevel(encryptionLevel);
	}

	/**
	 * Only the first context counts. It falls back to CIF_Default when there are no contexts, the
	 * contexts element holds no entry, or the first one is null or blank.
	 */
	public String getContext() {
		String context = null;
		if (this.getCIF_Contexts() != null && this.getCIF_Contexts().getCIF_Context() != null
				&& !this.getCIF_Contexts().getCIF_Context().isEmpty() && this.getCIF_Contexts().getCIF_Context().get(0) != null) {
			context = this.getCIF_Contexts().getCIF_Context().get(0).trim();
		}
		if (context == null || context.length() == 0) {
			context = CIF_Constants.CIF_Default_Context;
		}
		return context;
	}
}
