#!/bin/sh
echo "Server agent (sample payload) started with: $*"
