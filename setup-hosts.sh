#!/usr/bin/env bash
# Makes the hosts that the program talks to, as real servers on this machine; run as root, idempotent.
# MariaDB with TLS stands for the MySQL servers, OpenSSH's server for the proxy and NAT hosts.
set -euo pipefail
cd "$(dirname "$0")"
conf=/etc/brinero-hosts
mkdir -p "$conf" /var/log/squid /run/sshd

for h in server202.hosting.reg.ru mysql-host.example srv-nat.example do0213; do
    grep -qE "^127\.0\.0\.1[[:space:]].*[[:space:]]$h([[:space:]]|\$)" /etc/hosts || echo "127.0.0.1 $h" >> /etc/hosts
done

# TLS: a CA and a server certificate, the CA trusted by the system and so by Java.
if [ ! -f "$conf/server.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=brinero hosts CA" -keyout "$conf/ca.key" -out "$conf/ca.crt"
    openssl req -newkey rsa:2048 -nodes -subj "/CN=server202.hosting.reg.ru" -keyout "$conf/server.key" -out "$conf/server.csr"
    openssl x509 -req -days 3650 -in "$conf/server.csr" -CA "$conf/ca.crt" -CAkey "$conf/ca.key" -CAcreateserial -out "$conf/server.crt"
fi
chown mysql "$conf/server.key"
cp "$conf/ca.crt" /usr/local/share/ca-certificates/brinero-hosts-ca.crt
update-ca-certificates >/dev/null

# MariaDB: Connector/J 5.1.49 offers TLSv1.2 only to servers that report 5.6.46+.
cat > /etc/mysql/mariadb.conf.d/99-brinero.cnf <<CNF
[mysqld]
version=5.6.51-MariaDB
ssl_ca=$conf/ca.crt
ssl_cert=$conf/server.crt
ssl_key=$conf/server.key
CNF
mysqladmin ping >/dev/null 2>&1 || service mariadb start
mysql < src/main/resources/schema.sql

# OpenSSH: ITDept with passwordless sudo, logging in with a PEM key that the code fetches from example_schema.sshid.
id ITDept >/dev/null 2>&1 || useradd -m -s /bin/bash ITDept
echo "ITDept ALL=(ALL) NOPASSWD:ALL" > /etc/sudoers.d/itdept
chmod 440 /etc/sudoers.d/itdept
[ -f "$conf/id_rsa" ] || ssh-keygen -q -m PEM -t rsa -b 2048 -N '' -f "$conf/id_rsa"
install -d -o ITDept -m 700 ~ITDept/.ssh
install -o ITDept -m 600 "$conf/id_rsa.pub" ~ITDept/.ssh/authorized_keys
mysql example_schema -e "DELETE FROM sshid WHERE pc = 'do0213'; INSERT INTO sshid (pc, pem) VALUES ('do0213', '$(cat "$conf/id_rsa")');"
ssh-keygen -A
pgrep -x sshd >/dev/null || /usr/sbin/sshd
