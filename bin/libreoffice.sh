#!/bin/bash
# Installs LibreOffice Writer (headless soffice, used by the CMS preview) from Debian's packages when it is missing.
if [ ! -x /usr/bin/soffice ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends libreoffice-writer-nogui
fi
