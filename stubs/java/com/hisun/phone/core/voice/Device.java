// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: IM through the stand-in server, voice as WAV; no VoIP calls.
package com.hisun.phone.core.voice;

import android.app.PendingIntent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hisun.phone.core.voice.listener.OnChatroomListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.hisun.phone.core.voice.util.VoiceUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Device {

	public enum CallType {
		VOICE, VIDEO
	}

	static final int SEND_FAILED = 170001, DOWNLOAD_FAILED = 170002, SEND_CANCELLED = 230007;
	private static final int RATE = 8000;
	private static final long MAX_RECORD_MS = 60000;

	private final String account;
	private final DeviceListener deviceListener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ccp-worker");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean active = true;
	private volatile OnIMListener imListener;
	private MediaPlayer player;
	private Thread recorder;
	private volatile boolean recording;
	private String recId, recTo, recUserData, recPath;
	private boolean recAndSend;

	Device(DeviceListener listener, String account) {
		this.deviceListener = listener;
		this.account = account;
		Thread poller = new Thread(this::poll, "ccp-poll");
		poller.setDaemon(true);
		poller.start();
		post(() -> deviceListener.onConnected());
	}

	void release() {
		active = false;
		recording = false;
		stopVoiceMsg();
		worker.shutdown();
	}

	public void setSelfName(String name) {
	}

	public void setSelfPhoneNumber(String phone) {
	}

	/**
	 * The intent is ignored here, while the SDK fires it for an incoming call; no call ever
	 * arrives in this class.
	 */
	public void setIncomingIntent(PendingIntent intent) {
	}

	/**
	 * The listener is dropped, so no VoIP event is ever reported, unlike the SDK, which reports
	 * call progress to it.
	 */
	public void setOnVoIPListener(OnVoIPListener listener) {
	}

	/**
	 * The listener is dropped, so no chatroom event is ever reported, unlike the SDK.
	 */
	public void setOnChatroomListener(OnChatroomListener listener) {
	}

	public void setOnIMListener(OnIMListener listener) {
		imListener = listener;
	}

	/** No call is ever set up by the stand-in, so there is nothing to update. */
	public void answerCallTypeUpdate(String callid, int callType) {
	}

	/** Sends text, or the file at filePath; returns the message id the send-status callback reports. */
	public String sendInstanceMessage(String to, String text, String filePath, String userData) {
		if (TextUtils.isEmpty(to) || (TextUtils.isEmpty(text) && TextUtils.isEmpty(filePath))) {
			return null;
		}
		String id = UUID.randomUUID().toString();
		send(id, to, text, TextUtils.isEmpty(text) ? filePath : null, userData);
		return id;
	}

	private void send(String id, String to, String text, String filePath, String userData) {
		work(() -> {
			String date = date(System.currentTimeMillis());
			String ext = filePath == null ? null : VoiceUtil.getExtensionName(filePath);
			InstanceMsg msg = filePath == null ? new IMTextMsg(id, account, to, text, date, userData)
					: new IMAttachedMsg(id, account, to, filePath, ext, date, userData);
			int code = 0;
			try {
				Map<String, String> form = new LinkedHashMap<>();
				form.put("sdk", "ccp");
				form.put("from", account);
				form.put("to", to);
				form.put("chatType", to.startsWith("g") ? "group" : "single");
				form.put("attrs", new JSONObject().put("userData", userData == null ? "" : userData).toString());
				if (filePath == null) {
					form.put("type", "text");
					form.put("body", text);
				} else {
					File file = new File(filePath);
					boolean voice = "amr".equals(ext);
					form.put("type", voice ? "voice" : "file");
					form.put("body", file.getName());
					form.put("length", String.valueOf(voice ? getVoiceDuration(filePath) : file.length()));
					form.put("fileUrl", StandInServer.upload(file));
				}
				StandInServer.post("/sdk/im/send", form);
			} catch (Exception e) {
				Log4Util.e("CCP", "send failed: " + e);
				code = SEND_FAILED;
			}
			reportSend(code, msg);
		});
	}

	private void reportSend(int code, InstanceMsg msg) {
		CloopenReason reason = new CloopenReason(code, code == 0 ? "ok" : code == SEND_CANCELLED ? "cancelled" : "send failed");
		post(() -> {
			if (imListener != null) imListener.onSendInstanceMessage(reason, msg);
		});
	}

	private void poll() {
		while (active) {
			try {
				JSONArray list = new JSONArray(StandInServer.get("/sdk/im/poll?sdk=ccp&user=" + StandInServer.enc(account)));
				for (int i = 0; i < list.length(); i++) {
					InstanceMsg msg = toMessage(list.getJSONObject(i));
					post(() -> {
						if (msg != null && imListener != null) imListener.onReceiveInstanceMessage(msg);
					});
				}
			} catch (Exception e) {
				Log4Util.e("CCP", "poll failed: " + e);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Text, voice and file messages of one-to-one and group chats; anything else is not this SDK's. */
	private static InstanceMsg toMessage(JSONObject o) {
		String chatType = o.optString("chatType"), type = o.optString("type");
		if (!"single".equals(chatType) && !"group".equals(chatType)) {
			return null;
		}
		JSONObject attrs = o.optJSONObject("attrs");
		if (attrs == null) {
			try {
				attrs = new JSONObject(o.optString("attrs", "{}"));
			} catch (Exception e) {
				attrs = new JSONObject();
			}
		}
		String userData = attrs.optString("userData");
		String id = o.optString("msgId"), from = o.optString("from"), to = o.optString("to");
		String date = date(o.optLong("time", System.currentTimeMillis()));
		if ("text".equals(type)) {
			return new IMTextMsg(id, from, to, o.optString("body"), date, userData);
		}
		if (!"voice".equals(type) && !"file".equals(type)) {
			return null;
		}
		// The callers take the local file name from what follows "fileName=" in the url.
		String url = o.optString("fileUrl");
		String name = url.substring(url.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			// keep the raw name
		}
		String fileUrl = url.contains("fileName=") ? url : url + "?fileName=" + name;
		return new IMAttachedMsg(id, from, to, fileUrl, VoiceUtil.getExtensionName(name), date, userData);
	}

	/** Downloads each attachment into its local path, then reports it by that path. */
	public void downloadAttached(ArrayList<DownloadInfo> list) {
		for (DownloadInfo info : list) {
			work(() -> {
				int code = 0;
				String url = info.getUrl();
				int cut = url.indexOf("?fileName=");
				try {
					StandInServer.download(cut < 0 ? url : url.substring(0, cut), new File(info.getSavePath()));
				} catch (Exception e) {
					Log4Util.e("CCP", "download failed: " + e);
					code = DOWNLOAD_FAILED;
				}
				CloopenReason reason = new CloopenReason(code, code == 0 ? "ok" : "download failed");
				post(() -> {
					if (imListener != null) imListener.onDownloadAttached(reason, info.getSavePath());
				});
			});
		}
	}

	/** The stand-in server hands each message out once, so there is nothing to confirm. */
	public void confirmIntanceMessage(String[] msgIds) {
	}

	/**
	 * Records 16-bit mono PCM at 8 kHz into a WAV file at path until stop, cancel or 60 s. With
	 * recordAndSend the file is sent to "to" when the recording ends, under the returned id.
	 */
	public synchronized String startVoiceRecording(String to, String path, boolean recordAndSend, String userData) {
		stopVoiceRecording();
		recId = UUID.randomUUID().toString();
		recTo = to;
		recPath = path;
		recUserData = userData;
		recAndSend = recordAndSend;
		recording = true;
		recorder = new Thread(() -> record(new File(path)), "ccp-record");
		recorder.setDaemon(true);
		recorder.start();
		return recId;
	}

	public void stopVoiceRecording() {
		if (finishRecording() && recAndSend) {
			send(recId, recTo, null, recPath, recUserData);
		}
	}

	public void cancelVoiceRecording() {
		if (finishRecording()) {
			new File(recPath).delete();
			if (recAndSend) {
				reportSend(SEND_CANCELLED, new IMAttachedMsg(recId, account, recTo, recPath, "amr", date(System.currentTimeMillis()), recUserData));
			}
		}
	}

	/** Ends the running recording and waits until its file is complete; false if none was running. */
	private synchronized boolean finishRecording() {
		if (recorder == null) {
			return false;
		}
		recording = false;
		try {
			recorder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder = null;
		return true;
	}

	private void record(File file) {
		AudioRecord rec = null;
		long samples = 0;
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(0);
			writeWavHeader(out, 0);
			try {
				int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE * 2));
				rec.startRecording();
				short[] buf = new short[RATE / 10];
				byte[] bytes = new byte[buf.length * 2];
				long start = System.nanoTime();
				while (recording) {
					int n = rec.read(buf, 0, buf.length);
					if (n < 0) {
						break;
					}
					int peak = 0;
					for (int i = 0; i < n; i++) {
						bytes[2 * i] = (byte) buf[i];
						bytes[2 * i + 1] = (byte) (buf[i] >> 8);
						peak = Math.max(peak, Math.abs(buf[i]));
					}
					out.write(bytes, 0, 2 * n);
					samples += n;
					double amplitude = peak * 100.0 / 32768;
					post(() -> {
						if (imListener != null) imListener.onRecordingAmplitude(amplitude);
					});
					long recordedMs = samples * 1000 / RATE;
					if (recordedMs >= MAX_RECORD_MS) {
						post(() -> {
							if (imListener != null) imListener.onRecordingTimeOut(0);
						});
						break;
					}
					// A source that returns at once (no real microphone) is paced to real time.
					long ahead = recordedMs - (System.nanoTime() - start) / 1000000;
					if (ahead > 0) {
						Thread.sleep(ahead);
					}
				}
			} catch (Throwable t) {
				// No microphone: the file keeps what was recorded so far.
				Log4Util.e("CCP", "recording failed: " + t);
			}
			writeWavHeader(out, samples * 2);
		} catch (Exception e) {
			Log4Util.e("CCP", "cannot write " + file + ": " + e);
		} finally {
			if (rec != null) {
				try {
					rec.stop();
				} catch (Throwable t) {
					// was not recording
				}
				rec.release();
			}
		}
	}

	private static void writeWavHeader(RandomAccessFile out, long dataBytes) throws java.io.IOException {
		out.seek(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(RATE));
		out.writeInt(Integer.reverseBytes(RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes((int) dataBytes));
		out.seek(out.length());
	}

	/** Duration in ms of a WAV file written by startVoiceRecording; 0 for anything else. */
	public long getVoiceDuration(String path) {
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			byte[] head = new byte[44];
			in.readFully(head);
			if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII"))) {
				return 0;
			}
			in.seek(28);
			long byteRate = Integer.reverseBytes(in.readInt());
			return byteRate <= 0 ? 0 : (in.length() - 44) * 1000 / byteRate;
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized void playVoiceMsg(String path, boolean speaker) {
		stopVoiceMsg();
		MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setAudioStreamType(speaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
			mp.setDataSource(path);
			mp.setOnCompletionListener(p -> finishedPlaying(mp));
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			Log4Util.e("CCP", "cannot play " + path + ": " + e);
			finishedPlaying(mp);
		}
	}

	private synchronized void finishedPlaying(MediaPlayer mp) {
		if (player != mp) {
			return;
		}
		stopVoiceMsg();
		post(() -> {
			if (imListener != null) imListener.onFinishedPlaying();
		});
	}

	public synchronized void stopVoiceMsg() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				// was not playing
			}
			player.release();
			player = null;
		}
	}

	private void work(Runnable r) {
		try {
			worker.execute(r);
		} catch (RejectedExecutionException e) {
			Log4Util.e("CCP", "device was shut down");
		}
	}

	private void post(Runnable r) {
		main.post(() -> {
			if (active) r.run();
		});
	}

	private static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
	}
}
