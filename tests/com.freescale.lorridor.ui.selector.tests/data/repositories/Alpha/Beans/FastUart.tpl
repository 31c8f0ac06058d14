type=FastUart
requestedType=Uart
category=Comm
description=Uart preset
uuid=a7
