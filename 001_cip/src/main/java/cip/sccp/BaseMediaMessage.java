package cip.sccp;

import cip.io.IpAddress;
import cip.io.StreamHandle;
import cip.mmgr.MediaCapabilities.CapabilityElement;
import cip.mmgr.MediaCapabilities.CapabilityList;
import cip.mmgr.MediaCapabilitiesProperty;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.ToneDirection;
import cip.props.Property;

/**
 * A message about the media of a call: it adds the codes of the call manager for codecs, mixing,
 * tone directions and media errors, and the phone's media capabilities.
 */
abstract class BaseMediaMessage extends BaseMessage
{
    /** @return the media capabilities the media manager published; a PropertyException if none */
    final CapabilityList getCapabilities()
    {
        return ((MediaCapabilitiesProperty) Property.getProperty(MediaCapabilitiesProperty.PROPERTY_NAME)).getCapabilityList();
    }

    /**
     * @return the payload capability if the phone can stream it (iLBC and iSAC only with a
     *         dynamic payload type), else 0
     */
    final int resolveStreamType(int payloadCapability, int bitRate, int dynamicPayload)
    {
        if ((payloadCapability == 86 || payloadCapability == 89) && dynamicPayload == 0)
        {
            return 0;
        }
        CapabilityElement[] codecs = getCapabilities().getElements();
        for (int i = 0; i < codecs.length; i++)
        {
            if (MediaHandler.toCapability(codecs[i].getPayloadType()) == payloadCapability)
            {
                return payloadCapability;
            }
        }
        return 0;
    }

    /** @return the status the call manager knows for an error code of the media manager */
    final int toStatusCode(int errorCode)
    {
        // streams exhausted (-25, -26) are "out of resources"; any other failure is a plain failure
        return errorCode == -25 || errorCode == -26 ? 2 : 1;
    }

    final MixingMode toMixingMode(int code)
    {
        return code == 1 ? MixingMode.MIXING_MIX : code == 2 ? MixingMode.MIXING_RELAY : MixingMode.MIXING_NONE;
    }

    final MixingParty toMixingParty(int code)
    {
        return code == 1 ? MixingParty.MIXING_PARTY_LOCAL : code == 2 ? MixingParty.MIXING_PARTY_REMOTE
            : code == 3 ? MixingParty.MIXING_PARTY_BOTH : MixingParty.MIXING_PARTY_NONE;
    }

    /** @return the direction of a tone code: 0 user, 1 network, 2 both, 3 RFC 2833, 4 auto */
    final ToneDirection toToneDirection(int code)
    {
        switch (code)
        {
            case 1: return ToneDirection.NETWORK;
            case 2: return ToneDirection.NETWORK_PCM;
            case 3: return ToneDirection.RFC2833;
            case 4: return ToneDirection.PCM_RFC2833_AUTO_SELECT;
            default: return ToneDirection.PCM;
        }
    }

    final boolean isMulticastAddress(StreamHandle address)
    {
        return address.getAddressType() == 0 && IpAddress.isMulticast(address.getId());
    }
}
