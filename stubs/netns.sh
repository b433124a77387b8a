#!/usr/bin/env bash
# Two network namespaces joined by a veth link, for the jobs that need multicast (mDNS, LMDMP,
# remote IP): one for the program, one for the stand-in devices. Nothing is added to the machine's
# own namespace. Needs root and iproute2.
#   stubs/netns.sh up   [APP_NS DEV_NS APP_ADDR/LEN DEV_ADDR/LEN [MORE_DEV_ADDR/LEN...]]
#   stubs/netns.sh down [APP_NS DEV_NS]
# Defaults: ldu2-app 10.213.0.1/24, ldu2-dev 10.213.0.2/24.
set -euo pipefail
app=${2:-ldu2-app}
dev=${3:-ldu2-dev}

down() {
    ip netns del "$app" 2>/dev/null || true
    ip netns del "$dev" 2>/dev/null || true
}

case ${1:-} in
up)
    down
    ip netns add "$app"
    ip netns add "$dev"
    ip link add ldu2 netns "$app" type veth peer name ldu2 netns "$dev"
    ip -n "$app" addr add "${4:-10.213.0.1/24}" dev ldu2
    ip -n "$dev" addr add "${5:-10.213.0.2/24}" dev ldu2
    for more in "${@:6}"; do ip -n "$dev" addr add "$more" dev ldu2; done
    ip netns exec "$dev" sysctl -qw net.ipv4.conf.all.promote_secondaries=1
    for ns in "$app" "$dev"; do
        ip -n "$ns" link set lo up
        ip -n "$ns" link set ldu2 up
        ip -n "$ns" route add default dev ldu2
    done
    ;;
down)
    down
    ;;
*)
    echo "usage: $0 up|down [APP_NS DEV_NS APP_ADDR/LEN DEV_ADDR/LEN [MORE_DEV_ADDR/LEN...]]" >&2
    exit 2
    ;;
esac
