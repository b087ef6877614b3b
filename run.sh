#!/usr/bin/env bash
# Builds the server and starts it with what it needs on this machine: the SMTP server (GreenMail,
# SMTPS on port 465, IMAP on 3143 to read what was delivered) and the WhatsApp Cloud API stand-in
# (stubs/whatsapp). Ctrl-C stops all three.
set -euo pipefail
cd "$(dirname "$0")"

prop() { grep "^$1=" 001_bradetia/src/main/resources/application.properties | cut -d= -f2-; }
smtp_host=$(prop email.smtp.host)
whatsapp_port=$(prop whatsapp.api.url | sed -E 's#^[a-z]+://[^:/]+:([0-9]+).*#\1#')

mvn -B -q package -DskipTests
mvn -B -q -N dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target

trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -Dgreenmail.smtps.hostname="$smtp_host" -Dgreenmail.smtps.port=465 \
     -Dgreenmail.imap.hostname="$smtp_host" -Dgreenmail.imap.port=3143 \
     -Dgreenmail.api.hostname="$smtp_host" -Dgreenmail.api.port=8025 \
     -Dgreenmail.auth.disabled -jar target/greenmail-standalone-1.6.15.jar > target/greenmail.log 2>&1 &
java stubs/whatsapp/WhatsAppCloudApiStub.java "$whatsapp_port" "$(prop whatsapp.api.token)" target/whatsapp-messages.txt &
# GreenMail's certificate is self-signed: the JVM's mail sessions trust that host.
java -Dmail.smtp.ssl.trust="$smtp_host" -jar 001_bradetia/target/bradetia-1.0.0.jar
