#!/bin/bash
# Stand-in for the network around the program: a LAN with a UPnP router and the program's web
# site. Runs COMMAND inside a fresh network namespace (root: unshare -n) that holds
#   - lo (127.0.0.1) and a veth pair veth0 10.200.0.1/24 <-> veth1 10.200.0.2/24, both ends inside,
#     up, multicast on, default route over veth0 (so broadcast 255.255.255.255 and multicast
#     230.2.9.76 / 239.255.255.250 have a route and reach the other end); nothing leaves it;
#   - stubs/WebSite.java on 127.0.0.1:80 and stubs/UpnpGateway.java (SSDP on veth0, HTTP on 49152),
#     started before COMMAND and stopped after it;
#   - a JVM hosts file mapping www.board-race.example and www.servers-directory.example to 127.0.0.1
#     and this machine's host name to 10.200.0.1 (its own line, so getLocalHost() works and its
#     canonical name is the host name);
#   - a private mount namespace (unshare -m) with stubs/ifconfig bound over /sbin/ifconfig.
# COMMAND gets: BARRICADE_NETNS=1, BARRICADE_HOSTS_FILE (give every JVM -Djdk.net.hosts.file=$BARRICADE_HOSTS_FILE),
# BARRICADE_STATS_FILE (run statistics posts), BARRICADE_UPNP_URL (gateway base URL, GET $BARRICADE_UPNP_URL/mappings),
# BARRICADE_BROWSER_LOG (URLs given to the firefox stand-in) and stubs/ first on PATH.
# Extra WebSite options may be given in BARRICADE_SITE_OPTS (e.g. "-version 3.1.1").
# usage: stubs/netns.sh COMMAND [ARG...]     exit status: COMMAND's
STUBS=$(cd "$(dirname "$0")" && pwd)
if [ "$1" != --inside-namespace ]; then
	exec unshare -n -m "$STUBS/netns.sh" --inside-namespace "$@"
fi
shift
set -e
mount --make-rprivate /
mount --bind "$STUBS/ifconfig" /sbin/ifconfig
ip link set lo up
ip link add veth0 type veth peer name veth1
ip addr add 10.200.0.1/24 dev veth0
ip addr add 10.200.0.2/24 dev veth1
ip link set veth0 multicast on up
ip link set veth1 multicast on up
ip route add default dev veth0
set +e

DIR=$(mktemp -d /tmp/barricade-netns.XXXXXX)
export BARRICADE_NETNS=1 BARRICADE_HOSTS_FILE=$DIR/hosts BARRICADE_STATS_FILE=$DIR/stats.log BARRICADE_UPNP_URL=http://10.200.0.1:49152
export BARRICADE_BROWSER_LOG=${BARRICADE_BROWSER_LOG:-$DIR/browser.log} PATH=$STUBS:$PATH
printf '127.0.0.1 localhost www.board-race.example www.servers-directory.example\n10.200.0.1 %s\n' "$(hostname)" > "$BARRICADE_HOSTS_FILE"

java "$STUBS/WebSite.java" 80 -stats "$BARRICADE_STATS_FILE" $BARRICADE_SITE_OPTS > "$DIR/website.log" 2>&1 &
SITE=$!
java "$STUBS/UpnpGateway.java" 49152 -if veth0 > "$DIR/upnp.log" 2>&1 &
GATEWAY=$!
stop() {
	kill $SITE $GATEWAY 2> /dev/null
	wait $SITE $GATEWAY 2> /dev/null
}
trap 'stop; rm -rf "$DIR"; exit 130' INT TERM

for i in $(seq 120); do
	(exec 3<> /dev/tcp/127.0.0.1/80) 2> /dev/null && (exec 3<> /dev/tcp/10.200.0.1/49152) 2> /dev/null && break
	sleep 0.5
done

"$@"
rc=$?
stop
if [ $rc != 0 ]; then
	echo "--- stubs/netns.sh: command exited $rc; stand-in logs:" >&2
	tail -n 40 "$DIR/website.log" "$DIR/upnp.log" >&2
fi
rm -rf "$DIR"
exit $rc
