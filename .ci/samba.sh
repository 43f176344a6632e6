#!/usr/bin/env bash
# Starts Samba on localhost:445 with one share, "evravan", for the SMB log tree (jcifs 1.x speaks
# SMB1 only, so the server accepts NT1). User evravan / password evravan. Prints the share folder.
set -euo pipefail
if ! command -v smbd >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq samba >/dev/null
fi
root=/tmp/evravan-smb
mkdir -p "$root"/{run,lock,state,cache,private,share}
id evravan >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin evravan
chown evravan "$root/share"
cat > "$root/smb.conf" <<CONF
[global]
	workgroup = WORKGROUP
	server role = standalone server
	server min protocol = NT1
	ntlm auth = yes
	interfaces = lo
	bind interfaces only = yes
	disable netbios = yes
	smb ports = 445
	pid directory = $root/run
	lock directory = $root/lock
	state directory = $root/state
	cache directory = $root/cache
	private dir = $root/private
	log file = $root/smbd.log
[evravan]
	path = $root/share
	read only = no
CONF
pkill -f "smbd.*$root/smb.conf" 2>/dev/null || true
printf 'evravan\nevravan\n' | smbpasswd -c "$root/smb.conf" -s -a evravan >/dev/null
smbd -s "$root/smb.conf" -D
for _ in $(seq 1 20); do (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null && break; sleep 0.5; done
echo "$root/share"
