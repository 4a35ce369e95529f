/*
 * The codecs the media engine can stream: one element per codec (RTP payload type and the most
 * milliseconds of audio it packs into one packet), gathered in a list that the media manager
 * publishes in the capabilities property and the call control sends to the call manager.
 */
package cip.mmgr;

public final class MediaCapabilities {
    private MediaCapabilities() {
    }

    /** One codec the engine supports. */
    public static final class CapabilityElement {
        private final int payloadType;
        private final int maxFramesPerPacket;

        public CapabilityElement(int payloadType, int maxFramesPerPacket) {
            this.payloadType = payloadType;
            this.maxFramesPerPacket = maxFramesPerPacket;
        }

        public int getPayloadType() {
            return payloadType;
        }

        public int getMaxFramesPerPacket() {
            return maxFramesPerPacket;
        }

        public String toString() {
            return "codec " + payloadType + " (" + maxFramesPerPacket + " ms)";
        }
    }

    /** The codecs, in the engine's order of preference. */
    public static final class CapabilityList {
        private final CapabilityElement[] elements;

        public CapabilityList(CapabilityElement[] elements) {
            this.elements = elements != null ? elements : new CapabilityElement[0];
        }

        public CapabilityElement[] getElements() {
            return elements;
        }

        public int getCount() {
            return elements.length;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer("MediaCapabilities[");
            for (int i = 0; i < elements.length; i++) {
                sb.append(i == 0 ? "" : ", ").append(elements[i]);
            }
            return sb.append(']').toString();
        }
    }
}
