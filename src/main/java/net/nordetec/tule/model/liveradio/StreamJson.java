package net.nordetec.tule.model.liveradio;

// Gson target for the stream JSON the streaming screen receives; the screen reads no member.
public class StreamJson {

}
