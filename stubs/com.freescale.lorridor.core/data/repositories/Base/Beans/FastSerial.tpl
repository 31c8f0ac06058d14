type=FastSerial
name=FastSerial
requestedType=AsynchroSerial
category=Peripheral Drivers/Communication
description=AsynchroSerial preset for 115200 baud
option.PrphSettings4Cpu=ORCA_M1
uuid=5a1e0009
