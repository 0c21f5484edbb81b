#!/bin/sh
echo "Thin client (sample payload) started with: $*"
