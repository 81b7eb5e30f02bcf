#!/bin/bash
# Starts the till: the stand-in network printer on port 9100 (appending to ~/printer-out.bin), then the program.
set -euo pipefail
source "$(dirname "${BASH_SOURCE[0]}")/setup.sh"

mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null
CP="target/classes:$(cat target/classpath.txt)"

if ! (exec 3<>/dev/tcp/127.0.0.1/9100) 2>/dev/null; then
    nohup java -cp "$CP" standin.printer.NetworkPrinter 9100 "$HOME/printer-out.bin" >/dev/null 2>&1 &
fi

if [ -z "${DISPLAY:-}" ]; then
    exec xvfb-run -a -s "-screen 0 1920x1080x24" java -cp "$CP" com.telvozo.pos.forms.StartPOS
fi
exec java -cp "$CP" com.telvozo.pos.forms.StartPOS
