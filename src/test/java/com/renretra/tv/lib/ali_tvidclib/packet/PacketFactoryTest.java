/*
 * Checks the packet layer round trip. A packet made by PacketFactory is encoded to a ByteBuffer.
 * PacketHeader then parses the header for the total length, key and packet ID, and a fresh packet
 * created from that ID decodes the body back field by field. The other cases show the header
 * parser refusing a wrong magic number, and a command packet refusing a body that lacks its
 * request ID.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PacketFactoryTest {
    @Test
    public void deviceInfoWrittenAndReadBack() {
        DeviceInfoPacket out = (DeviceInfoPacket) PacketFactory.create(PacketFactory.DEVICE_INFO);
        out.setKey(77);
        out.ver = 2100200600;
        out.connKey = 5;
        out.devName = "Living room";
        out.devUuid = "uuid-1";
        out.ddhParams.put("k", new byte[]{1, 2, 3});
        ByteBuffer wire = out.encode();
        // flip makes the written buffer readable, so its limit equals the encoded length that
        // readHeader is expected to return.
        wire.flip();

        PacketHeader header = new PacketHeader();
        // readHeader gets a duplicate, so its reads move only the copy's position and the original
        // wire buffer still starts at the header for decode below.
        assertEquals(wire.limit(), header.readHeader(wire.duplicate()));
        assertEquals(77, header.getKey());
        assertTrue(PacketFactory.isKnownType(header.getPacketID()));

        DeviceInfoPacket in = (DeviceInfoPacket) PacketFactory.create(header.getPacketID());
        assertTrue(in.decode(wire));
        assertEquals(2100200600, in.ver);
        assertEquals(5, in.connKey);
        assertEquals("Living room", in.devName);
        assertEquals("uuid-1", in.devUuid);
        assertArrayEquals(new byte[]{1, 2, 3}, in.ddhParams.get("k"));
    }

    @Test
    public void badMagicAndUnknownTypeRefused() {
        ByteBuffer b = ByteBuffer.allocate(16);
        // The header is written as four ints, 16 bytes in all: magic, key, packet ID, total
        // length. The magic here is 1, so readHeader returns -1 even though the ID is known and
        // the length matches.
        b.putInt(1).putInt(0).putInt(PacketFactory.SEQUENCE).putInt(16).flip();
        assertEquals(-1, new PacketHeader().readHeader(b));
        assertFalse(PacketFactory.isKnownType(12345));
    }

    @Test
    public void commandPacketWithoutRequestIdDoesNotDecode() {
        LaunchPackagePacket ok = new LaunchPackagePacket();
        ok.cmdReqId = 3;
        ok.packageName = "com.tv.video";
        ByteBuffer wire = ok.encode();
        wire.flip();
        LaunchPackagePacket in = new LaunchPackagePacket();
        assertTrue(in.decode(wire));
        assertEquals(3, in.cmdReqId);

        // the same body with {"cmdReqID":3} replaced by {}
        byte[] json = "{\"pkg\":\"com.tv.video\"}".getBytes();
        // The size is the 16-byte header, then a 4-byte length plus the 2 bytes of "{}", then a
        // 4-byte length plus the JSON body.
        ByteBuffer bad = ByteBuffer.allocate(16 + 4 + 2 + 4 + json.length);
        bad.putInt(IdcBasePacket.IDC_PACKET_MAGIC_NUMBER).putInt(0).putInt(PacketFactory.LAUNCH_PACKAGE).putInt(bad.capacity());
        // The first length-prefixed section holds the empty object where the request ID would be,
        // so decode must return false.
        bad.putInt(2).put("{}".getBytes()).putInt(json.length).put(json).flip();
        assertFalse(new LaunchPackagePacket().decode(bad));
    }
}
