/*
 * Runs a multicast DNS service browse on one interface and turns each fully answered instance into
 * a discovery event. runOnceOn opens a socket in the multicast group and sends one PTR question
 * for all service names. It then reads replies until the deadline, and each reply goes into
 * per-name maps of PTR targets, SRV, TXT and A records. After each reply it posts any instance
 * whose data became complete and asks once for whatever records are still missing. ask builds and
 * sends the questions, while label and attributes turn a completed instance's records into
 * Instance fields.
 */
package quasalor.devicediscovery.servicediscovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.PTRRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

import quasalor.devicediscovery.dns.Domain;
import quasalor.devicediscovery.event.BonjourDiscoveredDeviceFoundEvent;
import quasalor.devicediscovery.event.DiscoveryEventBus;

/**
 * One-shot DNS-SD browse over multicast DNS (224.0.0.251:5353) on one local IPv4 interface. It asks
 * for the PTR records of every service, then for the SRV, TXT and A records an instance still
 * lacks, and posts a BonjourDiscoveredDeviceFoundEvent on DiscoveryEventBus for each instance once
 * all three are known. Answers are collected until the timeout.
 */
public class Query {
    private static final InetSocketAddress MDNS_GROUP = new InetSocketAddress("224.0.0.251", 5353);

    private final Set<Service> services;
    private final Domain domain;
    private final int timeout;

    private Query(Set<Service> services, Domain domain, int timeout) {
        this.services = services;
        this.domain = domain;
        this.timeout = timeout;
    }

    public static Query createWithTimeout(Set<Service> services, Domain domain, int timeout) {
        return new Query(services, domain, timeout);
    }

    /**
     * Blocks for the whole timeout (ms).
     */
    public void runOnceOn(InetAddress localAddress) throws IOException {
        // Keys are absolute names such as "_ipp._tcp" + "." + "local." = "_ipp._tcp.local."; only
        // PTR records owned by one of these names create instances.
        Map<Name, Service> serviceNames = new HashMap<>();
        for (Service service : services)
            serviceNames.put(Name.fromString(service.getName() + "." + domain.getName()), service);

        // Keeps the order in which instances were first seen, so completed instances are posted in
        // discovery order; putIfAbsent keeps the service of the first PTR naming an instance.
        Map<Name, Service> instances = new LinkedHashMap<>();
        Map<Name, SRVRecord> srvRecords = new HashMap<>();
        Map<Name, TXTRecord> txtRecords = new HashMap<>();
        Map<Name, Set<InetAddress>> addresses = new HashMap<>();
        // Each instance is posted at most once per run, even if later replies repeat its records.
        Set<Name> posted = new HashSet<>();
        // Holds keys like "name/SRV", so each record is asked for at most once per run; a lost
        // question is not sent again.
        Set<String> asked = new HashSet<>();

        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localAddress);
        // Bound to port 5353 so it also receives responses multicast to the group, not only
        // replies sent back to this socket.
        try (MulticastSocket socket = new MulticastSocket(MDNS_GROUP.getPort())) {
            socket.setNetworkInterface(networkInterface);
            // mDNS peers expect packets with a hop limit of 255.
            socket.setTimeToLive(255);
            socket.joinGroup(MDNS_GROUP, networkInterface);

            List<Record> questions = new ArrayList<>();
            for (Name serviceName : serviceNames.keySet())
                questions.add(Record.newRecord(serviceName, Type.PTR, DClass.IN));
            ask(socket, questions);

            byte[] buffer = new byte[9000];
            long deadline = System.currentTimeMillis() + timeout;
            // The time left is recomputed each pass, e.g. timeout 3000 and 1200 ms already spent
            // gives a socket timeout of 1800; the loop ends before left can reach 0, which
            // setSoTimeout would treat as no timeout.
            for (long left = timeout; left > 0; left = deadline - System.currentTimeMillis()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                Message message;
                try {
                    socket.receive(packet);
                    message = new Message(ByteBuffer.wrap(buffer, 0, packet.getLength()));
                } catch (SocketTimeoutException e) {
                    break;
                } catch (IOException e) {
                    // another host's packet that is no DNS message
                    continue;
                }
                // Skips queries, including this socket's own questions looped back from the group;
                // only responses carry records.
                if (!message.getHeader().getFlag(Flags.QR))
                    continue;

                // Responders often put the SRV, TXT and A records of an instance in the additional
                // section, so both sections are read.
                List<Record> records = new ArrayList<>(message.getSection(Section.ANSWER));
                records.addAll(message.getSection(Section.ADDITIONAL));
                for (Record record : records) {
                    // SRV and TXT records are kept by owner name with the latest one replacing
                    // older ones, while A records add to a set per host name; records for
                    // unrelated names are kept too.
                    if (record instanceof PTRRecord && serviceNames.containsKey(record.getName()))
                        instances.putIfAbsent(((PTRRecord) record).getTarget(), serviceNames.get(record.getName()));
                    else if (record instanceof SRVRecord)
                        srvRecords.put(record.getName(), (SRVRecord) record);
                    else if (record instanceof TXTRecord)
                        txtRecords.put(record.getName(), (TXTRecord) record);
                    else if (record instanceof ARecord)
                        addresses.computeIfAbsent(record.getName(), name -> new LinkedHashSet<>())
                                .add(InetAddress.getByAddress(((ARecord) record).getAddress().getAddress()));
                }

                // After every reply each known instance is rechecked, since any reply may complete
                // one.
                questions.clear();
                for (Map.Entry<Name, Service> instance : instances.entrySet()) {
                    Name name = instance.getKey();
                    SRVRecord srv = srvRecords.get(name);
                    if (posted.contains(name))
                        continue;
                    // Complete means SRV and TXT records for the instance and at least one address
                    // for the host the SRV record points at; the host name is given without its
                    // trailing dot.
                    if (srv != null && txtRecords.containsKey(name) && addresses.containsKey(srv.getTarget())) {
                        posted.add(name);
                        DiscoveryEventBus.post(new BonjourDiscoveredDeviceFoundEvent(new Instance(instance.getValue(),
                                label(name), srv.getTarget().toString(true), addresses.get(srv.getTarget()),
                                attributes(txtRecords.get(name))), localAddress));
                        continue;
                    }
                    if (srv == null && asked.add(name + "/SRV"))
                        questions.add(Record.newRecord(name, Type.SRV, DClass.IN));
                    if (!txtRecords.containsKey(name) && asked.add(name + "/TXT"))
                        questions.add(Record.newRecord(name, Type.TXT, DClass.IN));
                    // The address can only be asked for once the SRV record has named the host.
                    if (srv != null && !addresses.containsKey(srv.getTarget())
                            && asked.add(srv.getTarget() + "/A"))
                        questions.add(Record.newRecord(srv.getTarget(), Type.A, DClass.IN));
                }
                // All missing records go out in one message.
                if (!questions.isEmpty())
                    ask(socket, questions);
            }
        }
    }

    private static void ask(MulticastSocket socket, List<Record> questions) throws IOException {
        // mDNS queries use message id 0.
        Message query = new Message(0);
        for (Record question : questions)
            query.addRecord(question, Section.QUESTION);
        byte[] wire = query.toWire();
        socket.send(new DatagramPacket(wire, wire.length, MDNS_GROUP));
    }

    /**
     * The instance's own (first) label, unescaped.
     */
    private static String label(Name name) {
        // getLabel returns the label in wire form with its length byte first, so that byte is
        // skipped: for "My Printer._ipp._tcp.local." the bytes 10,'M',…,'r' give "My Printer".
        byte[] label = name.getLabel(0);
        return new String(label, 1, label.length - 1, StandardCharsets.UTF_8);
    }

    private static Map<String, String> attributes(TXTRecord txt) {
        // Keys are matched case-insensitively, and putIfAbsent keeps the first entry of a repeated
        // key. "a=b=c" gives key "a" with value "b=c", a bare "flag" gives null, and "=x" and
        // empty strings are dropped.
        Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (byte[] bytes : txt.getStringsAsByteArrays()) {
            String entry = new String(bytes, StandardCharsets.UTF_8);
            int equals = entry.indexOf('=');
            if (equals > 0)
                attributes.putIfAbsent(entry.substring(0, equals), entry.substring(equals + 1));
            else if (equals < 0 && !entry.isEmpty())
                attributes.putIfAbsent(entry, null);
        }
        return attributes;
    }
}
